/*
 * Stand-in for the iBookStar ad SDK's configuration: there is no ad network here, so it only
 * keeps what it is given.
 */
package com.iBookStar.views;

import android.content.Context;
import android.util.Log;

public class AdConfig {
    static String appId;

    public static void init(Context context, String appId, String rewardAppId) {
        AdConfig.appId = appId;
        Log.d("AdConfig", "init " + appId);
    }

    public static void setTitleBarColors(int background, int text) {
    }
}
