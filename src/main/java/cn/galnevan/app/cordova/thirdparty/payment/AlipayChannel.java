/*
 * Pays through the Alipay SDK's PayTask, blocking until the user finishes, and maps the result
 * status to exactly one PayStatusListener callback. Status 9000 passes the result string on as
 * success and 6001 counts as cancel. Any other status, including a missing one, is reported as a
 * failure with the status and memo.
 */
package cn.galnevan.app.cordova.thirdparty.payment;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付，payinfo 为服务端签好的订单串
 */
public class AlipayChannel implements PaymentChannel {
    /**
     * Values compared against the resultStatus entry of the map that payV2 returns.
     */
    public static final String STATUS_SUCCEED = "9000";
    public static final String STATUS_CANCEL = "6001";

    @Override
    public boolean isEnable(Context context) {
        // 未安装支付宝时 SDK 以网页收银台支付
        return true;
    }

    @Override
    public void doPayment(Activity activity, String payinfo, PayStatusListener listener) {
        // payV2 阻塞到支付结束，调用方已在后台线程
        Map<String, String> result = new PayTask(activity).payV2(payinfo, true);
        // A null status matches neither constant, so it reaches onFailure with a null code.
        String status = result.get("resultStatus");
        if (STATUS_SUCCEED.equals(status)) {
            listener.onSucceed(result.get("result"));
        } else if (STATUS_CANCEL.equals(status)) {
            listener.onCancel();
        } else {
            listener.onFailure(status, result.get("memo"));
        }
    }

    @Override
    public String getDisableWarning(Context context) {
        return "支付宝支付不可用";
    }
}
