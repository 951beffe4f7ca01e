/*
 * Wraps ShareSDK so the app can share a link or an image to QQ, QZone, WeChat and WeChat Moments,
 * open the OnekeyShare panel, or sign in through a platform. Each share builds
 * Platform.ShareParams and looks the platform up through one lazily created ShareSDK instance. It
 * then attaches the caller's listener and calls share, so results arrive only through that
 * listener. Bitmap shares differ by target: WeChat gets the in-memory image, while QQ and QZone
 * get a path that getBitmapPath writes to a fixed external-storage file.
 */
package com.torvivo.commom.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.torvivo.commom.view.toolbar.CommomResourceHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 集合帮助类 微信，qq等会用得到
 */
public class ShareControl {
    /**
     * Created on first use by getShareSDK and reused by every share method; login goes through the
     * static ShareSDK.getPlatform instead.
     */
    static ShareSDK shareSDK;

    /**
     * Title and text are set as given; the title link and the image are optional and skipped when
     * null.
     */
    public static void shareQzone(String title, String content, String PicUrl, String titleUrl, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        if (titleUrl != null)
            sp.setTitleUrl(titleUrl);
        if (PicUrl != null)
            sp.setImageUrl(PicUrl);
        Platform qzone = getShareSDK().getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(listener);
        qzone.share(sp);
    }

    public static void shareQQ(String title, String content, String PicUrl, String titleUrl, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        if (titleUrl != null)
            sp.setTitleUrl(titleUrl);
        if (PicUrl != null)
            sp.setImageUrl(PicUrl);
        Platform qq = getShareSDK().getPlatform(QQ.NAME);
        qq.setPlatformActionListener(listener);
        qq.share(sp);
    }


    public static void shareWXF(String title, String content, String PicUrl, String url, PlatformActionListener listener) {
        //微信朋友圈和收藏中，无论分享哪种或多种不同类型的数据，都是无法分享到这从平台。故微信客户端显示尚不支持
    }


    /**
     * Shared as a web page, so url is set even when null, unlike the optional image.
     */
    public static void shareWXM(String title, String content, String PicUrl, String url, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        if (PicUrl != null)
            sp.setImageUrl(PicUrl);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(url);
        Platform moments = getShareSDK().getPlatform(WechatMoments.NAME);
        moments.setPlatformActionListener(listener);
        moments.share(sp);
    }

    /**
     * Unlike shareWXM, title and text are also skipped when null.
     */
    public static void shareWX(String title, String content, String PicUrl, String url, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        if (title != null)
            sp.setTitle(title);
        if (content != null)
            sp.setText(content);
        if (PicUrl != null)
            sp.setImageUrl(PicUrl);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(url);
        Platform wx = getShareSDK().getPlatform(Wechat.NAME);
        wx.setPlatformActionListener(listener);
        wx.share(sp);
    }

    /**
     * The bitmap is written to disk first; since getBitmapPath reuses one file name, a later
     * bitmap share replaces the image that an earlier one pointed to.
     */
    public static void shareQzone(Bitmap bitmap,PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImagePath(getBitmapPath(bitmap));
        Platform qzone = getShareSDK().getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(listener);
        qzone.share(sp);
    }

    public static void shareQQ(Bitmap bitmap, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImagePath(getBitmapPath(bitmap));
        Platform qq = getShareSDK().getPlatform(QQ.NAME);
        qq.setPlatformActionListener(listener);
        qq.share(sp);
    }

    /**
     * WeChat targets take the bitmap directly as image data, so nothing is written to storage.
     */
    public static void shareWXM(Bitmap bitmap, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImageData(bitmap);
        sp.setShareType(Platform.SHARE_IMAGE);
        Platform moments = getShareSDK().getPlatform(WechatMoments.NAME);
        moments.setPlatformActionListener(listener);
        moments.share(sp);
    }

    public static void shareWX(Bitmap bitmap, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();

        sp.setImageData(bitmap);
        sp.setShareType(Platform.SHARE_IMAGE);
        Platform wx = getShareSDK().getPlatform(Wechat.NAME);
        wx.setPlatformActionListener(listener);
        wx.share(sp);
    }

    /**
     * 微信系列分享与回调自定义
     * 分享顺序wechatToFriend,wechatToTimeline,qqToFriend,qqToZone,sinaWeiBo
     */
    public static void doOnekeyShare(Context context, String title, String content, String PicUrl, String url, PlatformActionListener listener) {

        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // A null or empty title or text falls back to a fixed Chinese default string.
        if (null != title && !"".equals(title)) {
            oks.setTitle(title);
        } else {
            oks.setTitle("这条分享真有趣，点开看看");
        }
        if (null != content && !"".equals(content)) {
            oks.setText(content);
        } else {
            oks.setText("必不可少的生活方式");
        }
        // The same url serves as both the link and the title link.
        oks.setUrl(url);
        oks.setTitleUrl(url);

        // 没有图片地址时，把应用图标写入缓存目录作为分享图片
        if (PicUrl == null) {
            // Each call writes a new PNG, named by the current millisecond, to the cache dir, and
            // it is not removed here; if writing fails the exception is swallowed and the share
            // goes ahead with no image.
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), CommomResourceHelper.getInstance(context).getDrawableId("icon"));
            File path = new File(context.getCacheDir() + File.separator + System.currentTimeMillis() + ".png");

            try {
                OutputStream os = new FileOutputStream(path);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.close();
                oks.setImagePath(path.getPath());
            } catch (Exception e) {
            }
        } else {

            oks.setImageUrl(PicUrl);
        }

        oks.setCallback(listener);

        // Opens the share panel; results reach the caller through the listener set as callback.
        oks.show(context);
    }


    /**
     * @param name *
     *             QQ:设置平台名称  QZone.NAME
     *             QQ2:  QQ.NAME
     *             微信：Wechat.NAME
     *             微信朋友圈: WeChatMoments.NAME
     * @param listener
     */
    public static void login(String name, PlatformActionListener listener) {
        // name is a ShareSDK platform name such as QQ.NAME; showUser(null) starts authorization
        // for the current user, with results delivered through the listener.
        Platform mPlatform = ShareSDK.getPlatform(name);
        mPlatform.setPlatformActionListener(listener);
        //执行登陆，登陆后才可以调用getDb()得到用户信息
        mPlatform.showUser(null);
    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static ShareSDK getShareSDK() {
        if (shareSDK == null) {
            shareSDK = new ShareSDK();
        }
        return shareSDK;
    }

    /**
     * 保存方法 将bitmap转换成文件保存，文件地址采用文件路径的形式表示
     */
    private static String getBitmapPath(Bitmap bitmap) {
        // The QQSharePic directory directly under external storage is created if absent, and the
        // same QQSharePic.jpg in it is deleted and rewritten on every call.
        File appDir = new File(Environment.getExternalStorageDirectory(), "QQSharePic");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = "QQSharePic.jpg";
        File file = new File(appDir, fileName);
        if (file.exists()) {
            file.delete();
        }
        // Write errors are only printed and the path is returned regardless, so a caller may
        // receive a path to a missing or partial file.
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getPath();
    }
}
