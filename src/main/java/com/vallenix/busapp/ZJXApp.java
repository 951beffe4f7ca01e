/*
 * Adds one accessor to XBApp: the HttpService singleton, with this application passed to
 * setContext on every call.
 */
package com.vallenix.busapp;

import com.torvivo.app.XBApp;

import network.service.HttpService;

/**
 * The application: the page framework's app start (XBApp, GalneVanApp) plus the splash's ad and
 * device service.
 */
public class ZJXApp extends XBApp {

    public HttpService getHttpService() {
        return HttpService.getInstance().setContext(this);
    }
}
