/*
 * Stand-in for the Getui push SDK's entry point. There is no push cloud here: the client id is
 * made and kept on the device, and a message handed to deliver() goes to the registered intent
 * service's onReceiveMessageData, as a push from the cloud would.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "getui_push";
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the app's push service and makes the device's client id. */
    public void initialize(Context context, Class<? extends Service> userService) {
        context.startService(new Intent(context, userService));
        clientId(context);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
    }

    /** The client id once initialize has run, else null. */
    public String getClientid(Context context) {
        return prefs(context).getString("cid", null);
    }

    /** Hands a pass-through message to the registered intent service; false when none is registered. */
    public boolean deliver(Context context, byte[] payload) {
        if (intentService == null) {
            return false;
        }
        context.startService(new Intent(context, intentService).putExtra(GTIntentService.EXTRA_PAYLOAD, payload));
        return true;
    }

    String clientId(Context context) {
        SharedPreferences prefs = prefs(context);
        String cid = prefs.getString("cid", null);
        if (cid == null) {
            // The id is a random UUID without hyphens (32 hex digits), made and kept on the
            // device, while a real Getui client id is assigned by the Getui service after
            // registration.
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", cid).apply();
        }
        return cid;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
