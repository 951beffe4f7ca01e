/*
 * Forwards each call unchanged to android.util.Log at error level.
 */
package com.torvivo.router.utils;

import android.util.Log;

/**
 * The router's log.
 */
public class LOG {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
