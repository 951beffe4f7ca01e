/*
 * Plain mutable bean with no checks; AddressPicker's confirm handler sets all six fields from the
 * chosen province, city and district before handing it to the listener.
 */
package cn.galnevan.app.cordova.system.beans;

/**
 * A picked address as the page gets it: the six-digit codes and the names of the province, the
 * city and the district (keys as in the location: pCode, pName, cCode, cName, aCode, aName).
 */
public class Address {
    /**
     * Codes and names are stored as given; nothing here checks that the city and district codes
     * lie under the province code.
     */
    private String pCode;
    private String pName;
    private String cCode;
    private String cName;
    private String aCode;
    private String aName;

    public String getpCode() {
        return pCode;
    }

    public void setpCode(String pCode) {
        this.pCode = pCode;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getcCode() {
        return cCode;
    }

    public void setcCode(String cCode) {
        this.cCode = cCode;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public String getaCode() {
        return aCode;
    }

    public void setaCode(String aCode) {
        this.aCode = aCode;
    }

    public String getaName() {
        return aName;
    }

    public void setaName(String aName) {
        this.aName = aName;
    }
}
