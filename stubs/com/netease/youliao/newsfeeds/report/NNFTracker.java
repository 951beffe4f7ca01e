/*
 * Stand-in for the news SDK's exposure and click reporting (com.netease.youliao.newsfeeds.report):
 * there is no report server here, so each event is recorded to the log.
 */
package com.netease.youliao.newsfeeds.report;

import android.util.Log;

import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

public class NNFTracker {
    private static final String TAG = "NNFTracker";
    private static final NNFTracker INSTANCE = new NNFTracker();

    public static NNFTracker getInstance() {
        return INSTANCE;
    }

    public void trackNewsExposure(NNFNewsInfo info) {
        Log.d(TAG, "exposure " + info.infoId);
    }

    public void trackNewsClick(NNFNewsInfo info) {
        Log.d(TAG, "click " + info.infoId);
    }
}
