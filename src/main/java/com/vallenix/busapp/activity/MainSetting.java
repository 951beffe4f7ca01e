/*
 * Stores the app version as one more named string in the parent's settings file, through getValue
 * and setValue.
 */
package com.vallenix.busapp.activity;

import android.content.Context;

/**
 * The app's settings (com.torvivo.commom.user.MainSetting) plus the versionName the splash last
 * started with.
 */
public class MainSetting extends com.torvivo.commom.user.MainSetting {
    /**
     * This key shares a file with the parent's "api" value and first-open flag, so it must not
     * clash with them.
     */
    private static final String APP_VERSION = "app_version";

    /** The stored versionName, or null before the first start. */
    public static String getAppVersion(Context context) {
        return getValue(context, APP_VERSION, null);
    }

    public static void setAppVersion(Context context, String version) {
        setValue(context, APP_VERSION, version);
    }
}
