/*
 * Subclass that adds nothing; its constructor passes code and errMsg straight to the parent.
 */
package com.torvivo.busapp.framework.cordova;

/**
 * 错误返回（旧包名），即 cn.galnevan.app.cordova.FailedResponse
 */
public class FailedResponse extends cn.galnevan.app.cordova.FailedResponse {

    public FailedResponse(String code, String errMsg) {
        super(code, errMsg);
    }
}
