/*
 * Reuses the article screen under its own class. Only start differs: it passes this class so the
 * intent opens this screen.
 */
package com.torvivo.busapp.framework.netease;

import android.content.Context;

import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

/**
 * 新闻图集详情：标题与图集说明
 */
public class SimplePicSetGalleryActivity extends SimpleArticleActivity {

    public static void start(Context context, NNFNewsInfo info) {
        start(context, info, SimplePicSetGalleryActivity.class);
    }
}
