/*
 * Callback through which a PaymentChannel reports how a payment ended.
 */
package cn.galnevan.app.cordova.thirdparty.payment;

/**
 * 支付结果回调，每次支付只回调其中一个
 */
public interface PayStatusListener {

    void onSucceed(String info);

    void onCancel();

    void onFailure(String errCode, String errMessage);
}
