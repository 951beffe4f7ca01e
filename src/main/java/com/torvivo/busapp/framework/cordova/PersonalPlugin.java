/*
 * Single-method callback with no arguments and no result.
 */
package com.torvivo.busapp.framework.cordova;

/**
 * 项目自有插件动作的注册入口，由插件的 pluginInitialize 调用
 */
public interface PersonalPlugin {

    void personalPlugin();
}
