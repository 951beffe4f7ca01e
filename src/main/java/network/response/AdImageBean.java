/*
 * Holds one ad image entry as eight strings, each with a getter and a setter.
 * HttpService.startDownloadAdImage reads PIC_URL and PIC_GOTO from it.
 */
package network.response;

public class AdImageBean {
    private String AD_ID;
    private String NAME;
    private String POSITION_ID;
    /**
     * Its last path segment becomes the local file name and the preference key, so a URL ending in
     * /b.png is stored as b.png.
     */
    private String PIC_URL;
    /**
     * Saved in preferences against the image's file name, one entry per image.
     */
    private String PIC_GOTO;
    private String START_TIME;
    private String END_TIME;
    private String SUBTITLE;

    public String getAD_ID() {
        return AD_ID;
    }

    public void setAD_ID(String AD_ID) {
        this.AD_ID = AD_ID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getPOSITION_ID() {
        return POSITION_ID;
    }

    public void setPOSITION_ID(String POSITION_ID) {
        this.POSITION_ID = POSITION_ID;
    }

    public String getPIC_URL() {
        return PIC_URL;
    }

    public void setPIC_URL(String PIC_URL) {
        this.PIC_URL = PIC_URL;
    }

    public String getPIC_GOTO() {
        return PIC_GOTO;
    }

    public void setPIC_GOTO(String PIC_GOTO) {
        this.PIC_GOTO = PIC_GOTO;
    }

    public String getSTART_TIME() {
        return START_TIME;
    }

    public void setSTART_TIME(String START_TIME) {
        this.START_TIME = START_TIME;
    }

    public String getEND_TIME() {
        return END_TIME;
    }

    public void setEND_TIME(String END_TIME) {
        this.END_TIME = END_TIME;
    }

    public String getSUBTITLE() {
        return SUBTITLE;
    }

    public void setSUBTITLE(String SUBTITLE) {
        this.SUBTITLE = SUBTITLE;
    }
}
