/*
 * Passes each tag and message unchanged to android.util.Log at debug or error level.
 */
package com.torvivo.framework.log;

import android.util.Log;

/**
 * The app's log calls.
 */
public class PalLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
