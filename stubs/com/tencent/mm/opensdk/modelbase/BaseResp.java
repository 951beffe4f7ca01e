/*
 * Stand-in for the WeChat OpenSDK's response (com.tencent.mm.opensdk.modelbase): the error code
 * and text the WeChat app answers with.
 */
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;

    /**
     * The real ErrCode also defines -3 to -6: sent failed, auth denied, unsupported and ban.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }
}
