package cn.galnevan.app.cordova.thirdparty.payment;

import android.app.Activity;
import android.content.Context;

/**
 * 支付渠道
 */
public interface PaymentChannel {

    /**
     * 当前设备能否使用该渠道
     */
    boolean isEnable(Context context);

    /**
     * 发起支付（在后台线程调用），结果交给 listener
     */
    void doPayment(Activity activity, String payinfo, PayStatusListener listener);

    /**
     * 渠道不可用时的提示
     */
    String getDisableWarning(Context context);
}
