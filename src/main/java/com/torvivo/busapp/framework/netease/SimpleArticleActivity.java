/*
 * Opens a news item in a plain screen. start serialises the NNFNewsInfo to JSON inside an extra,
 * and onCreate parses it back and fills the title and content views.
 */
package com.torvivo.busapp.framework.netease;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;
import com.torvivo.busapp.R;

/**
 * 新闻文章详情：标题与正文
 */
public class SimpleArticleActivity extends Activity {
    static final String EXTRA_NEWS_INFO = "news_info";

    public static void start(Context context, NNFNewsInfo info) {
        start(context, info, SimpleArticleActivity.class);
    }

    /**
     * Subclasses call this with their own class, so all of them share the same extra and layout.
     */
    static void start(Context context, NNFNewsInfo info, Class<? extends Activity> page) {
        Intent intent = new Intent(context, page);
        intent.putExtra(EXTRA_NEWS_INFO, JSON.toJSONString(info));
        // A context that is not an Activity has no task to start into, so startActivity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_news);
        NNFNewsInfo info = JSON.parseObject(getIntent().getStringExtra(EXTRA_NEWS_INFO), NNFNewsInfo.class);
        ((TextView) findViewById(R.id.news_title)).setText(info.title);
        ((TextView) findViewById(R.id.news_content)).setText(info.content);
    }
}
