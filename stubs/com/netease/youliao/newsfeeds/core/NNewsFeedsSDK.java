/*
 * Stand-in for the news SDK's entry point (com.netease.youliao.newsfeeds.core), not the SDK
 * itself: there is no news cloud here, so each channel's items are read from news_feed.json
 * beside this class (a few articles, picture sets and videos per channel).
 */
package com.netease.youliao.newsfeeds.core;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.netease.youliao.newsfeeds.model.NNFNews;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;
import com.netease.youliao.newsfeeds.remote.response.NNFHttpRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class NNewsFeedsSDK {
    public static final int ERROR_UNKNOWN_CHANNEL = 404;
    public static final int ERROR_NO_FEED = 500;

    private static final String FEED = "news_feed.json";
    private static final NNewsFeedsSDK INSTANCE = new NNewsFeedsSDK();

    public static NNewsFeedsSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Answers the channel's items in the file's order, on the main thread. order and the third
     * argument select nothing here: the feed is one fixed list per channel.
     */
    public void loadNewsList(String channelId, int order, int count, final NNFHttpRequestListener<NNFNews> listener) {
        Runnable answer;
        try {
            JSONArray items = channelId == null ? null : JSON.parseObject(readFeed()).getJSONArray(channelId);
            if (items == null) {
                answer = error(listener, ERROR_UNKNOWN_CHANNEL, "未知的新闻频道: " + channelId);
            } else {
                final NNFNews news = new NNFNews();
                news.infos = items.toJavaList(NNFNewsInfo.class).toArray(new NNFNewsInfo[0]);
                answer = new Runnable() {
                    @Override
                    public void run() {
                        listener.onHttpSuccessResponse(news);
                    }
                };
            }
        } catch (Exception e) {
            answer = error(listener, ERROR_NO_FEED, "读取新闻失败: " + e);
        }
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static Runnable error(final NNFHttpRequestListener<NNFNews> listener, final int code, final String msg) {
        return new Runnable() {
            @Override
            public void run() {
                listener.onHttpErrorResponse(code, msg);
            }
        };
    }

    private static String readFeed() throws Exception {
        InputStream in = NNewsFeedsSDK.class.getResourceAsStream(FEED);
        if (in == null) {
            throw new IllegalStateException(FEED + " is not on the class path");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
