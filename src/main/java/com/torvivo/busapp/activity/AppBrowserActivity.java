/*
 * Subclass that only adds a static starter.
 */
package com.torvivo.busapp.activity;

import android.content.Context;
import android.content.Intent;

/**
 * The in-app browser (com.vallenix.busapp.activity.AppBrowserActivity) under this shell's name.
 */
public class AppBrowserActivity extends com.vallenix.busapp.activity.AppBrowserActivity {

    public static void start(Context context, String url) {
        // The url travels under the GOTO_URL extra inherited from the parent. No task flag is
        // added, so context is expected to be an Activity.
        context.startActivity(new Intent(context, AppBrowserActivity.class).putExtra(GOTO_URL, url));
    }
}
