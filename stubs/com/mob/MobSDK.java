/*
 * Stand-in for MobSDK (com.mob), the share SDK's base: there is no Mob service here, so init
 * only writes to the log.
 */
package com.mob;

import android.content.Context;
import android.util.Log;

public class MobSDK {
    public static void init(Context context) {
        Log.d("MobSDK", "init " + context.getPackageName());
    }
}
