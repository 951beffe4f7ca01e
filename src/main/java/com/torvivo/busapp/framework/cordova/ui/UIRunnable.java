/*
 * Runnable that shows a short toast of msg with the held context. Run it on the main thread,
 * because a Toast needs a Looper thread.
 */
package com.torvivo.busapp.framework.cordova.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * 在界面线程提示一条消息
 */
public class UIRunnable implements Runnable {
    private final Context context;
    private final String msg;

    public UIRunnable(Context context, String msg) {
        this.context = context;
        this.msg = msg;
    }

    @Override
    public void run() {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
