/*
 * Stand-in for the Lotuseed analytics SDK (com.lotuseed.android): no analytics service here,
 * so each call is written to the log.
 */
package com.lotuseed.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class Lotuseed {
    private static final String TAG = "Lotuseed";

    public static void init(Context context) {
        Log.d(TAG, "init " + context.getPackageName());
    }

    public static void onCrashLog() {
        Log.d(TAG, "onCrashLog");
    }

    public static void onPageViewBegin(String page) {
        Log.d(TAG, "page begin " + page);
    }

    public static void onPageViewEnd(String page) {
        Log.d(TAG, "page end " + page);
    }

    public static void onEvent(String eventId, Map<String, String> info, long count) {
        Log.d(TAG, "event " + eventId + " " + info + " x" + count);
    }
}
