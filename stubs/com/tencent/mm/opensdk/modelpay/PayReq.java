/*
 * Stand-in for the WeChat OpenSDK's pay request (com.tencent.mm.opensdk.modelpay): the APP pay
 * parameters of a server-side order.
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    @Override
    public boolean checkArgs() {
        for (String s : new String[]{appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign}) {
            if (s == null || s.length() == 0) {
                return false;
            }
        }
        return true;
    }
}
