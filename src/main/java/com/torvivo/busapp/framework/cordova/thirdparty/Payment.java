package com.torvivo.busapp.framework.cordova.thirdparty;

/**
 * 支付（旧包名），即 cn.galnevan.app.cordova.thirdparty.Payment
 */
public class Payment extends cn.galnevan.app.cordova.thirdparty.Payment {
}
