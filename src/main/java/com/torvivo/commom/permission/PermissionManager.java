/*
 * Checks each permission of a fixed list against the activity and asks only for those not yet
 * granted, all in one system request.
 */
package com.torvivo.commom.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks at run time for the permissions the app's SDKs need: storage (ad cache, pictures), phone
 * state (ads, analytics), location (maps), camera (scanner) and microphone (sound SDK).
 */
public class PermissionManager {
    /**
     * The request code that the activity's onRequestPermissionsResult receives, so it can tell
     * this request's answer from others.
     */
    public static final int REQUEST_CODE = 0x100;
    /**
     * The missing permissions are asked for in this order.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    /** Requests those not granted yet, in one request. */
    public static void requestPermission(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With every permission already granted, no request is made, so no result callback comes
        // either.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
