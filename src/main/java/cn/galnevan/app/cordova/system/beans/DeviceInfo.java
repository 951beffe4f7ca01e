/*
 * Plain mutable bean with one getter and setter per field and no checks; each value stays null
 * until set, and nothing here formats or validates the description.
 */
package cn.galnevan.app.cordova.system.beans;

/**
 * The device as a page gets it: the push client id, the IMEI and the "device;model;release;Net:n;P:m"
 * description.
 */
public class DeviceInfo {
    private String cid;
    private String imei;
    private String mobile;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
