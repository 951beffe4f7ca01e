/*
 * Stand-in for the Getui push SDK's service manager, to which the app's push service hands its
 * lifecycle. There is no push cloud here: it only makes sure the device has a client id.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class GTServiceManager {
    private static final GTServiceManager INSTANCE = new GTServiceManager();

    public static GTServiceManager getInstance() {
        return INSTANCE;
    }

    public void onCreate(Context context) {
        PushManager.getInstance().clientId(context);
    }

    public int onStartCommand(Service service, Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }
}
