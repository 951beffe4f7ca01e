/*
 * Plain mutable bean with one getter and setter per field and no checks or conversions; strings
 * stay null and coordinates 0.0 until set.
 */
package cn.galnevan.app.cordova.location;

/**
 * A location fix as the page gets it: coordinates, address, point of interest, area code and the
 * province, city and district names.
 */
public class Location {
    /**
     * Not range-checked; 0.0 is both the default and a valid value, so it cannot mark a missing
     * coordinate.
     */
    private double latitude;
    private double longitude;
    private String aCode;
    private String address;
    private String poi;
    private String pName;
    private String cName;
    private String aName;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Accessor names keep the field's lower-case first letter after get and set, as in getaCode,
     * getpName, getcName and getaName.
     */
    public String getaCode() {
        return aCode;
    }

    public void setaCode(String aCode) {
        this.aCode = aCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPoi() {
        return poi;
    }

    public void setPoi(String poi) {
        this.poi = poi;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public String getaName() {
        return aName;
    }

    public void setaName(String aName) {
        this.aName = aName;
    }
}
