/*
 * Checked exception a registered plugin method throws to send a chosen error code and message;
 * execute reads both through the getters.
 */
package cn.galnevan.app.cordova;

public class PluginException extends Exception {
    String errCode;
    String errStr;

    public PluginException(String code, String str){
        errCode = code;
        errStr = str;
    }
    public String getErrCode() {
        return errCode;
    }
    public String getErrString() {
        return errStr;
    }
}
