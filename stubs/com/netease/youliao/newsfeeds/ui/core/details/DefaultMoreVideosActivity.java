/*
 * Stand-in for the news SDK's video detail screen (com.netease.youliao.newsfeeds.ui.core.
 * details): videos are not played here, so it shows the video item's title.
 */
package com.netease.youliao.newsfeeds.ui.core.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

public class DefaultMoreVideosActivity extends Activity {
    private static final String EXTRA_INFO = "info";

    public static void start(Context context, NNFNewsInfo info) {
        Intent intent = new Intent(context, DefaultMoreVideosActivity.class);
        intent.putExtra(EXTRA_INFO, JSON.toJSONString(info));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NNFNewsInfo info = JSON.parseObject(getIntent().getStringExtra(EXTRA_INFO), NNFNewsInfo.class);
        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setPadding(32, 32, 32, 32);
        title.setText(info != null ? info.title : null);
        setContentView(title);
    }
}
