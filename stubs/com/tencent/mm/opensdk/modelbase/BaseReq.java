/*
 * Stand-in for the WeChat OpenSDK's request base (com.tencent.mm.opensdk.modelbase).
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

    /** Whether the request carries what the WeChat app needs. */
    public abstract boolean checkArgs();
}
