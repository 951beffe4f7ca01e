/*
 * Every method reads or writes one private SharedPreferences file, looked up again from the
 * context on each call; writes use commit, so they are stored before the call returns.
 */
package com.torvivo.commom.user;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings: named string values (such as the API base "api") and whether the app
 * is opened for the first time.
 */
public class MainSetting {
    private static final String FILE = "main_setting";
    private static final String APP_OPEN_FIRST = "app_open_first";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setValue(Context context, String key, String value) {
        // commit blocks until the value is written, so a setting made just before the process ends
        // is kept.
        prefs(context).edit().putString(key, value).commit();
    }

    /** True until setAppOpenFirst(false) is stored. */
    public static boolean getAppOpenFirst(Context context) {
        return prefs(context).getBoolean(APP_OPEN_FIRST, true);
    }

    public static void setAppOpenFirst(Context context, boolean first) {
        prefs(context).edit().putBoolean(APP_OPEN_FIRST, first).commit();
    }
}
