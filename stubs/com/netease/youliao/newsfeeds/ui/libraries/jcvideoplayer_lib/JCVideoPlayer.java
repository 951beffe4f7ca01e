/*
 * Stand-in for the news SDK's video player (com.netease.youliao.newsfeeds.ui.libraries.
 * jcvideoplayer_lib): videos are not played here, so none is ever playing.
 */
package com.netease.youliao.newsfeeds.ui.libraries.jcvideoplayer_lib;

public class JCVideoPlayer {

    public static void releaseAllVideos() {
    }

    /**
     * @return whether a playing video took the back press: never, none is playing
     */
    public static boolean backPress() {
        return false;
    }
}
