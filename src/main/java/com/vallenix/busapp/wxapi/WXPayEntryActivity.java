/*
 * Has no screen of its own: it hands the intent it was started with to the WeChat SDK, which
 * reports back through onResp, and then finishes at once.
 */
package com.vallenix.busapp.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.galnevan.app.cordova.thirdparty.payment.WXPayChannel;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页（微信按 [应用包名].wxapi.WXPayEntryActivity 打开），结果交给 WXPayChannel
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Payment results are forwarded untouched, while requests arriving through onReq are
        // ignored.
        WXPayChannel.onResp(resp);
    }
}
