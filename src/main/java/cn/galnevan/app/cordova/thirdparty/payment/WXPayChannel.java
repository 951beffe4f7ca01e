/*
 * Starts a WeChat Pay request from server-issued parameters and bridges the asynchronous answer
 * back to the caller's listener. doPayment parks the listener and prepay id in static fields. The
 * static onResp, reached from the WeChat entry activity, takes the listener once and answers it.
 * Because the fields are static, only the most recent doPayment's listener is answered, and an
 * earlier pending listener is replaced.
 */
package cn.galnevan.app.cordova.thirdparty.payment;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付，payinfo 为服务端统一下单返回的 APP 支付参数
 * {"appid","partnerid","prepayid","package","noncestr","timestamp","sign"}；
 * 支付结果由微信回到 [应用包名].wxapi.WXPayEntryActivity，再交给 onResp
 */
public class WXPayChannel implements PaymentChannel {
    private static PayStatusListener pendingListener;
    private static String pendingPrepayId;

    @Override
    public boolean isEnable(Context context) {
        // The channel counts as available whenever the WeChat app is installed; no app id is
        // needed for that check.
        return WXAPIFactory.createWXAPI(context, null).isWXAppInstalled();
    }

    @Override
    public void doPayment(Activity activity, String payinfo, PayStatusListener listener) {
        PayReq req = new PayReq();
        try {
            JSONObject info = JSON.parseObject(payinfo);
            req.appId = info.getString("appid");
            req.partnerId = info.getString("partnerid");
            req.prepayId = info.getString("prepayid");
            req.packageValue = info.getString("package");
            req.nonceStr = info.getString("noncestr");
            req.timeStamp = info.getString("timestamp");
            req.sign = info.getString("sign");
        } catch (RuntimeException e) {
            // 参数无法解析时请求不完整，sendReq 返回 false
        }
        // The app id taken from the parameters is used both to create the API and to register it
        // before sending.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
        api.registerApp(req.appId);
        // Stored before sendReq, and cleared if sending fails, so a stray onResp then finds
        // nothing.
        pendingListener = listener;
        pendingPrepayId = req.prepayId;
        if (!api.sendReq(req)) {
            pendingListener = null;
            listener.onFailure("PAYMENT_FAILURE", "微信支付请求失败");
        }
    }

    /**
     * WXPayEntryActivity 收到的支付结果
     */
    public static void onResp(BaseResp resp) {
        PayStatusListener listener = pendingListener;
        // Taking and clearing the listener first means a duplicate or late response is dropped by
        // the null check.
        pendingListener = null;
        if (listener == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // Success passes the stored prepay id of the pending request as its info.
            listener.onSucceed(pendingPrepayId);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onCancel();
        } else {
            // Any other code is reported as text, together with WeChat's error string.
            listener.onFailure(String.valueOf(resp.errCode), resp.errStr);
        }
    }

    @Override
    public String getDisableWarning(Context context) {
        return "未安装微信，无法使用微信支付";
    }
}
