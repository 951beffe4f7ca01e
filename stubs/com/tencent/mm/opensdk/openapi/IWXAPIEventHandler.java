/*
 * Stand-in for the WeChat OpenSDK's callback (com.tencent.mm.opensdk.openapi): the app's
 * wxapi entry activity gets the WeChat app's answers through it.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
