/*
 * Wraps ShareSDK to share content to single platforms, to show the one-key share panel, and to
 * fetch a platform user for login. Each single-platform method builds a Platform.ShareParams from
 * its arguments, leaving optional fields unset when they are null. It then calls getShareSDK,
 * looks up the named platform, attaches the caller's listener and shares. Results arrive only
 * through the PlatformActionListener; none of these methods returns a result.
 */
package cn.galnevan.app.cordova.thirdparty;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareControl {
    /**
     * Created lazily by getShareSDK and then kept; the share methods call getShareSDK before
     * looking up a platform.
     */
    static ShareSDK shareSDK;

    public static void shareQzone(String title, String content, String PicUrl, String titleUrl, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        // Title and text are always set, but the title link and image are set only when non-null.
        if (titleUrl != null) sp.setTitleUrl(titleUrl); //网友点击链接后，可以看到分享的详情
        if (PicUrl != null) sp.setImageUrl(PicUrl);

        getShareSDK();
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(listener); // 设置分享事件回调
        qzone.share(sp);
    }

    public static void shareQQ(String title, String content, String PicUrl, String titleUrl, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        if (titleUrl != null) sp.setTitleUrl(titleUrl); //网友点击链接后，可以看到分享的详情
        if (PicUrl != null) sp.setImageUrl(PicUrl);

        getShareSDK();
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(listener); // 设置分享事件回调
        qq.share(sp);
    }

    public static void shareWXF(String title, String content, String PicUrl, String url, PlatformActionListener listener) {

    }

    /**
     * The moments share sets a share type and always passes url, and has no title link.
     */
    public static void shareWXM(String title, String content, String PicUrl, String url, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        if (PicUrl != null) sp.setImageUrl(PicUrl);
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setUrl(url);

        getShareSDK();
        Platform qq = ShareSDK.getPlatform(WechatMoments.NAME);
        qq.setPlatformActionListener(listener); // 设置分享事件回调
        qq.share(sp);
    }

    /**
     * Shares to a single chat as a web page, where title, text and url describe the card and the
     * image is added only when non-null.
     */
    public static void shareWX(String title, String content, String PicUrl, String url,
                               PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        if (PicUrl != null) sp.setImageUrl(PicUrl);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(url);

        getShareSDK();
        Platform wx = ShareSDK.getPlatform(Wechat.NAME);
        wx.setPlatformActionListener(listener); // 设置分享事件回调
        wx.share(sp);
    }

    /**
     * Opens the one-key share panel with SSO disabled during authorization. url serves as both
     * link and title link, and the listener gets the result from whichever platform the user
     * picks.
     */
    public static void doOnekeyShare(Context context, String title, String content, String PicUrl,
                                     String url, PlatformActionListener listener) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle(title);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(content);
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl(url);
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(url);
        // imageurl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
        oks.setImageUrl(PicUrl);
        oks.setCallback(listener);
        oks.show(context);
    }

    /**
     * name goes straight to ShareSDK.getPlatform, so it must be a platform name ShareSDK knows,
     * such as QQ.NAME. The fetched user data reaches the listener's onComplete.
     */
    public static void login(String name, PlatformActionListener listener) {
        Platform mPlatform;
        mPlatform = ShareSDK.getPlatform(name);
        mPlatform.setPlatformActionListener(listener);
        mPlatform.showUser(null);
    }

    /**
     * Returns the cached instance, creating it on the first call.
     */
    public static ShareSDK getShareSDK() {
        if (shareSDK == null) {
            shareSDK = new ShareSDK();
        }
        return shareSDK;
    }

}
