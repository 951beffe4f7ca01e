/*
 * Routes a share request, chosen by a platform string, to the matching ShareControl method for
 * WeChat friends, WeChat Moments, QQ or QZone, either as a titled link or as a bare bitmap.
 */
package com.torvivo.commom.onekeyshare;

import android.graphics.Bitmap;

import cn.sharesdk.framework.PlatformActionListener;

public class OneChoiceShare {
    public static final int WECHAT = 1, WX_MOMENTS = 2, QQ_SHARE = 3, QQ_SPACE = 4;

    /**
     * @param platform wechatToFriend，wechatToTimeline，qqToFriend，qqToZone
     * @param title
     * @param content
     * @param PicUrl
     * @param url
     */
    public static void oneChoiceShare(String platform, String title, String content, String PicUrl, String url, PlatformActionListener listener) {
        // Strings are compared exactly: an unmatched value shares nothing and never calls the
        // listener, and a null platform throws.
        if (platform.equals("wechatToFriend")) {
            //微信分享
            ShareControl.shareWX(title, content, PicUrl, url, listener);
        } else if (platform.equals("wechatToTimeline")) {
            //微信朋友圈分享
            ShareControl.shareWXM(title, content, PicUrl, url, listener);
        } else if (platform.equals("qqToFriend")) {
            //QQ分享
            ShareControl.shareQQ(title, content, PicUrl, url, listener);
        } else if (platform.equals("qqToZone")) {
            // qq空间分享
            ShareControl.shareQzone(title, content, PicUrl, url, listener);
        }
    }

    public static void oneChoicePicShare(String platform, Bitmap bitmap, PlatformActionListener listener) {
        // For bitmap shares, WeChat targets receive the bitmap itself, while QQ targets first have
        // it written to a file.
        if (platform.equals("wechatToFriend")) {
            //微信分享
            ShareControl.shareWX(bitmap, listener);
        } else if (platform.equals("wechatToTimeline")) {
            //微信朋友圈分享
            ShareControl.shareWXM(bitmap, listener);
        } else if (platform.equals("qqToFriend")) {
            //QQ分享
            ShareControl.shareQQ(bitmap, listener);
        } else if (platform.equals("qqToZone")) {
            // qq空间分享
            ShareControl.shareQzone(bitmap, listener);
        }
    }

}
