package com.vallenix.busapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import cn.galnevan.app.GalneVanApp;
import cn.galnevan.app.widget.CustomTitleBar;
import cn.galnevan.utils.StringUtils;

import com.vallenix.busapp.R;

public class AppBrowserActivity extends Activity implements View.OnClickListener {

    public static final String GOTO_URL = "GOTO_URL";
    private static final String TAG = "AppBrowserActivity";
    private WebView mWebView;
    private CustomTitleBar mTitleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        initView();
    }

    private void initView() {
        mWebView = findViewById(R.id.browser_webView);
        mTitleBar = findViewById(R.id.toolbar);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
        mTitleBar.setLeftBtn("back_btn");
        mTitleBar.setOnClickListener(this);
        mTitleBar.setLeftClickListener(this);
        mWebView.getSettings().setJavaScriptEnabled(true);

        // A missing or empty extra makes convertUrl return null, and that null is passed straight
        // to loadUrl.
        String url = getIntent().getStringExtra(GOTO_URL);
        url = convertUrl(url);
        mWebView.loadUrl(url);
    }

    /**
     * Activity does not call this method itself. It acts only when some caller passes the id
     * "onPageFinished", and it returns null in every case.
     */
    public Object onMessage(String id, Object data) {
        if ("onPageFinished".equals(id)) {
            Log.d(TAG, " webview title:" + mWebView.getTitle());
            String title = mWebView.getTitle();

            // Skips titles that are empty or look like an address, so the bar keeps its previous
            // text.
            if (!StringUtils.isEmpty(title) && !StringUtils.isUrl(title)) {
                mTitleBar.setTitleText(mWebView.getTitle());
            }
        }

        return null;
    }

    private String convertUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        if (url.contains("xbapp://")) {
            url = url.replace("xbapp://", "file:///android_asset/www/");
        }

        return url;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        GalneVanApp application = (GalneVanApp) getApplication();
        application.getFragmentManager();
        boolean isBackButton = keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;

        boolean wasHandled = false;
        // A Back press (its down event) leaves for MainActivity and finishes this screen; WebView
        // history is never walked back.
        if (isBackButton) {
            Log.w(TAG, "finish appbrowser ");

            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();

            wasHandled = true;
        }

        // Other keys, and the release of Back, fall through to the default dispatch.
        if (!wasHandled) {
            wasHandled = super.dispatchKeyEvent(event);
        }
        return wasHandled;
    }

    /**
     * Serves both the whole title bar and its left button, so a tap anywhere on the bar leaves the
     * same way Back does.
     */
    @Override
    public void onClick(View v) {
        Log.w(TAG, "finish appbrowser ");

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
