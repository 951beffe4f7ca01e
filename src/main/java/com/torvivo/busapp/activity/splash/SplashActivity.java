/*
 * Runs the launch screen. On each resume it arms a three-second fallback to home and asks the
 * presenter whether this is a first launch; the presenter answers by calling toGuide, showAdImg or
 * toMain on this view. A shown ad starts a countdown, and the countdown ending, a skip tap or a
 * tap on the ad leads home. The fallback fires only when no ad has been shown. Every exit cancels
 * the fallback so home is not opened twice, and the splash finishes once the router reports
 * arrival.
 */
package com.torvivo.busapp.activity.splash;

import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iBookStar.views.NativeAdUtil;
import com.umeng.analytics.MobclickAgent;
import com.torvivo.busapp.R;
import com.torvivo.busapp.activity.MainActivity;
import com.torvivo.busapp.bean.AdvertiseResponse;
import com.torvivo.busapp.view.CountDownView;
import com.torvivo.commom.task.IOTask;
import com.torvivo.commom.task.RxScheduler;
import com.torvivo.commom.user.MainSetting;
import com.torvivo.router.callback.NavigationCallbackImp;
import com.torvivo.router.model.URLModel;
import com.torvivo.router.route.XbRoute;

import java.net.MalformedURLException;

import qiu.niorgai.StatusBarCompat;

public class SplashActivity extends AppCompatActivity implements SplashContract.View, View.OnClickListener,
        View.OnTouchListener {
    private SimpleDraweeView mAdvertise;
    private CountDownView mCountDown;

    private SplashPresenter mPresenter;
    /**
     * Set once an ad is on screen, which stops the fallback from overriding the countdown.
     */
    private boolean hasShowAd;
    private Point iTouchPoint = new Point();
    private Handler mHandler;
    private Runnable runnable;
    /**
     * Chooses how a tap on the ad passes its tag on: false for a server ad whose tag is a target
     * URL, true for a native ad whose tag is an ad id.
     */
    private boolean showYm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏
        StatusBarCompat.translucentStatusBar(this, true);
        setContentView(R.layout.activity_splash);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //3秒内未展示广告则进入主页
        runnable = new Runnable() {
            @Override
            public void run() {
                if (!hasShowAd)
                    toMain();
            }
        };
        // Fallback: after 3000 ms, go home unless showAdImg has already set hasShowAd. It is posted
        // first, so that a route to the guide below can drop it.
        mHandler.postDelayed(runnable, 3000);
        mPresenter.checkFirstInstall();
    }

    @Override
    protected void onPause() {
        // The fallback is dropped while the splash is away (the guide or home over it, or the app
        // in the background); onResume posts a new one.
        mHandler.removeCallbacks(runnable);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(runnable);
        super.onDestroy();
        mPresenter.unSubscribe();
    }

    private void initView() {
        mAdvertise = findViewById(R.id.img_ad);
        mCountDown = findViewById(R.id.btn_jump);
        mPresenter = new SplashPresenter(this);
        mHandler = new Handler();
        mPresenter.subscribe(this);
        mAdvertise.setOnClickListener(this);
        mCountDown.setOnClickListener(this);
        mCountDown.setCountDownTimerListener(new CountDownView.CountDownTimerListener() {
            @Override
            public void onStartCount() {
            }

            @Override
            public void onFinishCount() {
                toMain();
            }
        });
    }

    @Override
    public void showAdImg(AdvertiseResponse.AdBean adBean, NativeAdUtil.MNativeAdItem adYm) {
        // The server ad wins if both arguments are given; the presenter passes exactly one of
        // them.
        hasShowAd = true;
        mAdvertise.setVisibility(View.VISIBLE);
        mCountDown.setVisibility(View.VISIBLE);
        if (adBean != null) {
            mAdvertise.setImageURI(Uri.parse(adBean.getPicUrl()));
            if (!TextUtils.isEmpty(adBean.getPicGoTo()))
                mAdvertise.setTag(adBean.getPicGoTo());
            showYm = false;
            mCountDown.start();
        } else if (adYm != null) {
            mAdvertise.setImageURI(Uri.parse(adYm.getAdPic()));
            NativeAdUtil.getsInstance().show(adYm.getAdId());
            if (!TextUtils.isEmpty(adYm.getAdId()))
                mAdvertise.setTag(adYm.getAdId());
            showYm = true;
            mCountDown.start();
        }
    }

    @Override
    public void toGuide() {
        // Drops the pending fallback so it cannot send the user home while the guide is opening.
        // The first-open flag is cleared so later launches go to the ad flow.
        mHandler.removeCallbacks(runnable);
        MainSetting.setAppOpenFirst(this, false);
        XbRoute.getInstance().build("xbapp://m.torvivo.hk/guide/guide?option=open")
                .navigation(this, new NavigationCallbackImp() {
                    @Override
                    public void onArrival(URLModel urlModel) {
                        SplashActivity.this.finish();
                    }
                });
    }

    @Override
    public void toMain() {
        mHandler.removeCallbacks(runnable);
        // The ad tap below uses this same home route, but adds its target as an extra and does not
        // wait for arrival.
        XbRoute.getInstance().build("xbapp://m.torvivo.hk/home/home?option=open&url=layout_tab.json")
                .navigation(this, new NavigationCallbackImp() {
                    @Override
                    public void onArrival(URLModel urlModel) {
                        SplashActivity.this.finish();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_ad:
                // The tag is empty when the ad had no target; the tap then does nothing and the
                // countdown keeps running.
                String goUrl = (String) v.getTag();
                if (!TextUtils.isEmpty(goUrl)) {
                    mCountDown.stop();
                    URLModel build = XbRoute.getInstance().build("xbapp://m.torvivo.hk/home/home?option=open&url=layout_tab.json");
                    // These extra keys match what MainActivity's handleIntentUrl reads. A URL goes
                    // under GOTO_URL and opens in the browser; a native ad id goes under gotoad so
                    // the click is reported.
                    if (!showYm)
                        build.withString(MainActivity.GOTO_URL, goUrl);
                    else
                        build.withString("gotoad", goUrl);
                    // Navigates without an arrival callback and finishes right away. Stopping the
                    // countdown first keeps onFinishCount from starting a second trip home.
                    build.navigation();
                    finish();
                    //rxjava异步发送统计
                    RxScheduler.doOnIOThread(new IOTask<Object>() {
                        @Override
                        public void doOnIOThread() throws MalformedURLException {
                            MobclickAgent.onEvent(SplashActivity.this, "ad_click", "闪屏广告");
                        }
                    });
                }
                break;

            default:
                break;
            case R.id.btn_jump:
                mCountDown.stop();
                toMain();
                break;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        iTouchPoint.set((int) event.getX(), (int) event.getY());
        // Returning false leaves the event unconsumed, so clicks still reach the views' click
        // listeners.
        return false;
    }

}
