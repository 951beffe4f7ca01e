/*
 * The reply envelope that handleCallback parses with Gson, which binds keys to these field names.
 * An RSPCD of "000000" leads to success; any other value sends RSPCD and RSPMSG to the task as an
 * error.
 */
package network.response;

public class HttpResult{
    private String RSPCD;//000000
    private String RSPMSG;
    private BODYBean BODY;

    public String getRSPCD() {
        return RSPCD;
    }

    public void setRSPCD(String RSPCD) {
        this.RSPCD = RSPCD;
    }

    public String getRSPMSG() {
        return RSPMSG;
    }

    public void setRSPMSG(String RSPMSG) {
        this.RSPMSG = RSPMSG;
    }

    public BODYBean getBODY() {
        return BODY;
    }

    public void setBODY(BODYBean BODY) {
        this.BODY = BODY;
    }

    public static class BODYBean {
        private String BODYSTRING;
        public void setBODYSTRING(String bodystring){
            this.BODYSTRING = bodystring;
        }
        public String getBODYSTRING(){
            return BODYSTRING;
        }
    }
}
