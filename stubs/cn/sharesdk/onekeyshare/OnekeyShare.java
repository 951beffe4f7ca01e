/*
 * Stand-in for ShareSDK's one-key share screen (cn.sharesdk.onekeyshare), not the SDK's own: a
 * small dialog lists the platforms; the one picked shares as Platform.share does, and the
 * dialog's cancel answers onCancel.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {
    /**
     * Only these four platforms are offered, whereas ShareSDK's share screen lists every platform
     * the app has set up.
     */
    private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME};
    private static final String[] LABELS = {"微信好友", "微信朋友圈", "QQ好友", "QQ空间"};

    private final Platform.ShareParams params = new Platform.ShareParams();
    private PlatformActionListener callback;

    public OnekeyShare() {
        params.setShareType(Platform.SHARE_WEBPAGE);
    }

    /**
     * Empty in this stub; in ShareSDK it makes sign-in go through the web page instead of the
     * platform's own app.
     */
    public void disableSSOWhenAuthorize() {
        // no sign-in here, so nothing to switch off
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setImagePath(String imagePath) {
        params.setImagePath(imagePath);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * Shows the chooser on the main thread (callers may be on a worker thread).
     */
    public void show(final Context context) {
        Runnable showDialog = new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setTitle("分享到")
                        .setItems(LABELS, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Platform platform = ShareSDK.getPlatform(PLATFORMS[which]);
                                platform.setPlatformActionListener(callback);
                                platform.share(params);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelled();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                cancelled();
                            }
                        })
                        .show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showDialog.run();
        } else {
            new Handler(Looper.getMainLooper()).post(showDialog);
        }
    }

    private void cancelled() {
        if (callback != null) callback.onCancel(null, Platform.ACTION_SHARE);
    }
}
