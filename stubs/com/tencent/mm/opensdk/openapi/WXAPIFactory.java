/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk.openapi.WXAPIFactory), not the SDK:
 * there is no WeChat pay service here. A request goes nowhere unless the WeChat app
 * (com.tencent.mm) is installed; then the order answers unpaid, as a user who cancels in WeChat
 * (errCode -2), delivered as WeChat does to the calling app's <package>.wxapi.WXPayEntryActivity,
 * whose handleIntent hands it to its handler. Only a test's own call, answerNextPaid(), makes the
 * next order answer paid (errCode 0).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {
    static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String EXTRA_ERR_CODE = "wxapi_err_code";
    private static final String EXTRA_ERR_STR = "wxapi_err_str";
    private static boolean nextPaid;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context);
    }

    /** For tests only: the next order answers paid. */
    public static synchronized void answerNextPaid() {
        nextPaid = true;
    }

    private static synchronized boolean takePaid() {
        boolean paid = nextPaid;
        nextPaid = false;
        return paid;
    }

    private static class Api implements IWXAPI {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return appId != null && isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled() || !req.checkArgs()) {
                return false;
            }
            boolean paid = takePaid();
            String pkg = context.getPackageName();
            // Every request that passes checkArgs, of any kind, is answered at WXPayEntryActivity,
            // while WeChat answers only pay requests there and other requests at WXEntryActivity.
            final Intent answer = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
                    .putExtra(EXTRA_ERR_CODE, paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL)
                    .putExtra(EXTRA_ERR_STR, paid ? "" : "用户取消支付")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // the WeChat app answers later, from its own process
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(answer);
                }
            });
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Only the intents built by sendReq here carry these extras, so a real WeChat intent
            // returns false, and onReq is never called, unlike in the SDK.
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            handler.onResp(resp);
            return true;
        }
    }
}
