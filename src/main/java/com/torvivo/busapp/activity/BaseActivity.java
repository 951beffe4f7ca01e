/*
 * Gives subclasses a fixed frame. onCreate installs a base layout with a title area and a body
 * area, and the overridden setContentView then puts each subclass layout inside the body area
 * instead of replacing the whole window.
 */
package com.torvivo.busapp.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.torvivo.app.XBApp;
import com.torvivo.busapp.R;

public class BaseActivity extends Activity {
    protected static final String TAG = BaseActivity.class.getSimpleName();
    protected Context mContext;
    protected RelativeLayout bodyLayout, titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the parent's setContentView directly, because the override below would try to
        // insert the base layout into a body area that does not exist yet.
        super.setContentView(R.layout.base_layout);
        mContext = this;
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

    private void initView() {
        bodyLayout = this.findViewById(R.id.body_layout);
        titleLayout = this.findViewById(R.id.title_layout);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The view is inflated without a parent, so its size comes from the MATCH_PARENT params
        // given to addView below. Earlier body views are removed first, so repeated calls replace
        // the body rather than stack on it.
        View bodyView = LayoutInflater.from(this).inflate(layoutResID, null);
        if (null != bodyLayout) {
            bodyLayout.removeAllViews();
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        bodyLayout.addView(bodyView, params);
    }

    public XBApp getMainApp() {
        return (XBApp) getApplication();
    }
}
