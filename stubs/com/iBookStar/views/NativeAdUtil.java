/*
 * Stand-in for the iBookStar native ad SDK: there is no ad network here, so every request
 * answers with no ad, and show and click do nothing.
 */
package com.iBookStar.views;

import android.content.Context;

public class NativeAdUtil {
    private static final NativeAdUtil INSTANCE = new NativeAdUtil();

    public static NativeAdUtil getsInstance() {
        return INSTANCE;
    }

    public void requestAd(String adSlot, int width, int height, MNativeAdListener listener) {
        listener.onComplete(null);
    }

    public void show(String adId) {
    }

    public void click(Context context, String adId, int downX, int downY, int upX, int upY) {
    }

    public interface MNativeAdListener {
        void onComplete(MNativeAdItem item);
    }

    public static class MNativeAdItem {
        private String adId;
        private String adPic;

        public String getAdId() {
            return adId;
        }

        public String getAdPic() {
            return adPic;
        }
    }
}
