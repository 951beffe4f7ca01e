/*
 * Gives subclasses a shared frame. onCreate installs base_layout and caches its body and title
 * containers. The overridden setContentView then inflates a subclass layout into the body
 * container instead of replacing the whole window. Subclasses must call super.onCreate before
 * setContentView, because bodyLayout is only set in initView. The class also exposes the
 * application object, cast to ZJXApp, and that object's HttpService.
 */
package com.vallenix.busapp.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.vallenix.busapp.R;
import com.vallenix.busapp.ZJXApp;

import network.service.HttpService;

public class BaseActivity extends Activity {
    protected final static String  TAG = BaseActivity.class.getSimpleName();
    protected RelativeLayout bodyLayout;
    protected RelativeLayout titleLayout;
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the Activity version directly, because the override below needs bodyLayout, which
        // is still null at this point.
        super.setContentView(R.layout.base_layout);
        this.mContext = this;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView(){
        bodyLayout = findViewById(R.id.body_layout);
        titleLayout = findViewById(R.id.title_layout);
    }


    @Override
    public void setContentView(int layoutResID) {
        // Inflated with a null parent, so the layout's own root params are dropped and replaced by
        // the MATCH_PARENT params below.
        View bodyView = LayoutInflater.from(this).inflate(layoutResID, null);
        // Each call clears any earlier body content, so the body holds one subclass layout at a
        // time.
        if (bodyLayout != null) {
            bodyLayout.removeAllViews();
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        bodyLayout.addView(bodyView, params);
    }

    /**
     * Throws ClassCastException if the application object is not a ZJXApp.
     */
    public ZJXApp getMainApp() {
        return (ZJXApp) getApplication();
    }
    public HttpService getHttpService(){
        return getMainApp().getHttpService();
    }
}
