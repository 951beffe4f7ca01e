package com.torvivo.router.utils;

import android.util.Log;

/**
 * The router's log.
 */
public class LOG {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
