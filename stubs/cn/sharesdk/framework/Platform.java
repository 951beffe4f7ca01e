/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework), not the SDK itself. share hands the
 * parameters to the platform's own app through an Android share intent (ACTION_SEND) and answers
 * onComplete once it is sent, onError when that app is not installed. Sign-in is not rebuilt:
 * showUser answers onError.
 */
package cn.sharesdk.framework;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final String appPackage;
    private PlatformActionListener listener;

    protected Platform(String name, String appPackage) {
        this.name = name;
        this.appPackage = appPackage;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams sp) {
        try {
            Context context = currentApplication();
            if (appPackage == null) {
                throw new IllegalStateException("no app takes shares for " + name);
            }
            // throws NameNotFoundException when the platform's app is not installed
            context.getPackageManager().getPackageInfo(appPackage, 0);
            context.startActivity(sp.toIntent(context).setPackage(appPackage)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            if (listener != null) listener.onError(this, ACTION_SHARE, e);
            return;
        }
        if (listener != null) listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
    }

    public void showUser(String account) {
        if (listener != null) {
            listener.onError(this, ACTION_USER_INFOR,
                    new UnsupportedOperationException("third-party sign-in is not available"));
        }
    }

    private static Context currentApplication() throws Exception {
        return (Application) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
    }

    public static class ShareParams {
        private String title;
        private String text;
        private String titleUrl;
        private String url;
        private String imageUrl;
        private String imagePath;
        private Bitmap imageData;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        /**
         * Text, link and picture URL go as EXTRA_TEXT, a picture file or bitmap as EXTRA_STREAM.
         */
        Intent toIntent(Context context) throws Exception {
            Intent intent = new Intent(Intent.ACTION_SEND);
            StringBuilder body = new StringBuilder();
            for (String part : new String[]{text, url != null ? url : titleUrl, imageUrl}) {
                if (part != null && part.length() > 0) {
                    body.append(body.length() > 0 ? "\n" : "").append(part);
                }
            }
            if (title != null) intent.putExtra(Intent.EXTRA_SUBJECT, title);
            if (body.length() > 0) intent.putExtra(Intent.EXTRA_TEXT, body.toString());
            File image = imagePath != null ? new File(imagePath) : null;
            if (imageData != null) {
                image = new File(context.getCacheDir(), "share_" + System.currentTimeMillis() + ".png");
                OutputStream os = new FileOutputStream(image);
                try {
                    imageData.compress(Bitmap.CompressFormat.PNG, 100, os);
                } finally {
                    os.close();
                }
            }
            if (image != null) {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setType(image != null || shareType == SHARE_IMAGE ? "image/*" : "text/plain");
            return intent;
        }
    }
}
