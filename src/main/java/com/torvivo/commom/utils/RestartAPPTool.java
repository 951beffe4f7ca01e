/*
 * AlarmManager is used so that the relaunch is done by the system and survives the process being
 * killed; the alarm fires after delayMillis of wall-clock time.
 */
package com.torvivo.commom.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

/**
 * Restarts the app: its launcher screen is set to start after a delay, then the process ends.
 */
public class RestartAPPTool {

    public static void restartAPP(Context context, long delayMillis) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // When the package has no launcher activity nothing is scheduled, but the process is still
        // killed.
        if (launch != null) {
            // A new task is needed because the start comes from the alarm rather than from an
            // activity, and clearing it drops any leftover screens.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // FLAG_CANCEL_CURRENT replaces any restart still pending from an earlier call.
            PendingIntent restart = PendingIntent.getActivity(context.getApplicationContext(), 0, launch,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC counts wall-clock time without waking the device; with delayMillis 500 the app
            // starts about half a second after the kill.
            alarm.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis, restart);
        }
        Process.killProcess(Process.myPid());
    }
}
