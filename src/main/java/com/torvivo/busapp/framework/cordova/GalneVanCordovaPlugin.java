package com.torvivo.busapp.framework.cordova;

/**
 * 插件基类（旧包名），即 cn.galnevan.app.cordova.GalneVanCordovaPlugin
 */
public class GalneVanCordovaPlugin extends cn.galnevan.app.cordova.GalneVanCordovaPlugin {
}
