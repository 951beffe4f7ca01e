/*
 * Holds a device's name, device name, hardware id, address, group name, device id, a long end time
 * and a list of tags, with a getter and a setter for each of the eight fields.
 */
package network.response;

import java.util.List;

public class RegisterDeviceBean {
    private String NAME;
    private String DEVICE_NAME;
    private String HARDWARE_ID;
    private String ADDRESS;
    /**
     * A primitive, so a value that is never set reads as 0, never null.
     */
    private long SERVER_END_TIME;
    /**
     * The setter keeps the given list object itself, so later changes made through that list show
     * through getTAGS.
     */
    private List<String> TAGS;
    private String GROUP_NAME;
    private String DEVICE_ID;

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public void setDEVICE_NAME(String DEVICE_NAME) {
        this.DEVICE_NAME = DEVICE_NAME;
    }

    public void setHARDWARE_ID(String HARDWARE_ID) {
        this.HARDWARE_ID = HARDWARE_ID;
    }

    public void setADDRESS(String ADDRESS) {
        this.ADDRESS = ADDRESS;
    }

    public void setSERVER_END_TIME(long SERVER_END_TIME) {
        this.SERVER_END_TIME = SERVER_END_TIME;
    }

    public void setTAGS(List<String> TAGS) {
        this.TAGS = TAGS;
    }

    public String getNAME() {
        return NAME;
    }

    public String getDEVICE_NAME() {
        return DEVICE_NAME;
    }

    public String getHARDWARE_ID() {
        return HARDWARE_ID;
    }

    public String getADDRESS() {
        return ADDRESS;
    }

    public long getSERVER_END_TIME() {
        return SERVER_END_TIME;
    }

    public List<String> getTAGS() {
        return TAGS;
    }

    public String getGROUP_NAME() {
        return GROUP_NAME;
    }

    public void setGROUP_NAME(String GROUP_NAME) {
        this.GROUP_NAME = GROUP_NAME;
    }

    public String getDEVICE_ID() {
        return DEVICE_ID;
    }

    public void setDEVICE_ID(String DEVICE_ID) {
        this.DEVICE_ID = DEVICE_ID;
    }
}
