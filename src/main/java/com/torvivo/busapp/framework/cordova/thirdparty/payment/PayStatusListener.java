package com.torvivo.busapp.framework.cordova.thirdparty.payment;

/**
 * 支付结果回调（旧包名），即 cn.galnevan.app.cordova.thirdparty.payment.PayStatusListener
 */
public interface PayStatusListener extends cn.galnevan.app.cordova.thirdparty.payment.PayStatusListener {
}
