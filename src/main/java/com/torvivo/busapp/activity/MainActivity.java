/*
 * Hosts the app's tabbed home screen. onCreate builds a tab fragment from a layout description and
 * places it in the content frame, then acts on any URL or ad id carried by the launching intent
 * and starts an upgrade check. Later intents go through the same handler. Back presses are first
 * offered to the shared video player, and goHome and handleJavaScript calls are passed on to the
 * tab fragment.
 */
package com.torvivo.busapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.iBookStar.views.NativeAdUtil;
import com.netease.youliao.newsfeeds.ui.libraries.jcvideoplayer_lib.JCVideoPlayer;
import com.torvivo.busapp.R;
import com.torvivo.busapp.common.UriHelper;
import com.torvivo.busapp.common.UrlIntercept;
import cn.galnevan.app.GalneVanActivity;
import cn.galnevan.app.GalneVanApp;
import cn.galnevan.app.fragment.TabFragment;
import com.torvivo.busapp.utils.FragmentUtils;
import com.torvivo.busapp.utils.UpgradeUtil;
import com.torvivo.commom.permission.PermissionManager;
import com.torvivo.commom.utils.StringUtils;
import com.torvivo.router.callback.GoHomeListener;
import cn.galnevan.app.fragment.JavaScriptHandler;

public class MainActivity extends GalneVanActivity implements GoHomeListener, JavaScriptHandler {

    public static String TAG = MainActivity.class.getSimpleName();
    private Fragment fragment;
    public static final String GOTO_URL = "GOTO_URL";
    private String main_layout_json = "/layout_tab.json";
    private long firstTime = 0L;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((GalneVanApp) getApplication()).getFragmentManager().init(this);
        PermissionManager.requestPermission(this);
        addMainFragment();
        handleIntentUrl(getIntent());
        checkUpgrade();
    }

    private void addMainFragment() {
        fragment = ((GalneVanApp) getApplication()).getFragmentManager().getFragmentFactory().build(main_layout_json);
        FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.fl_content);
    }

    private void handleIntentUrl(Intent intent) {
        // The two extras are handled independently: an intent carrying both an ad id and a URL
        // reports the ad click and then also opens the URL.
        String adId = intent.getStringExtra("gotoad");
        String url = intent.getStringExtra(GOTO_URL);
        if (!StringUtils.isEmpty(adId))
            NativeAdUtil.getsInstance().click(this, adId, 0, 0, -1, -1);
        if (!StringUtils.isEmpty(url)) {
            // When the interceptor claims the URL, nothing else happens. Otherwise the URL gets
            // _pb and _tv parameters through UriHelper, using the Uri parsed from the original
            // string, before it opens in AppBrowserActivity.
            if (UrlIntercept.urlIntercept(url, this))
                return;
            Uri uri = Uri.parse(url);
            url = UriHelper.addDefaultUrlParameter(uri, url, "_pb", "true");
            url = UriHelper.addDefaultUrlParameter(uri, url, "_tv", "true");
            AppBrowserActivity.start(this, url);
        }
    }

    private void checkUpgrade() {
        UpgradeUtil.checkUpgrade(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntentUrl(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any video still playing in the shared player once the home screen leaves the
        // foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        if (!JCVideoPlayer.backPress())
            super.onBackPressed();
    }

    @Override
    public void goHome(int position) {
        ((TabFragment) fragment).goHome(position);
    }

    /**
     * Key-downs that reach here go on to Activity's own onKeyDown, which leaves the volume keys to
     * the window. (Back is taken earlier, by GalneVanActivity.dispatchKeyEvent.)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void handleJavaScript(String action, Object object) {
        ((TabFragment) fragment).handleJavaScript(action, object);
    }

}
