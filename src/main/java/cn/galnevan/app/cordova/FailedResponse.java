/*
 * Error payload that plugins serialize with fastjson and pass to error callbacks, producing JSON
 * with ERRCD and ERRMSG keys.
 */
package cn.galnevan.app.cordova;

import com.alibaba.fastjson.annotation.JSONField;

public class FailedResponse {

    /**
     * These shared instances are reused for each cancel and system error.
     */
    public static final FailedResponse USER_CANCEL_ERROR
            = new FailedResponse( CordovaErrorCode.ERR_USER_CANCEL, "user cancel");
    public static final FailedResponse SYSTEM_ERROR
            = new FailedResponse(CordovaErrorCode.ERR_UNKNOWN, "system error");

    public FailedResponse(String code, String errMsg) {
        this.errcd = code;
        this.errmsg = errMsg;
    }

    @JSONField(name = "ERRCD")
    public String errcd;

    @JSONField(name = "ERRMSG")
    public String errmsg;
}
