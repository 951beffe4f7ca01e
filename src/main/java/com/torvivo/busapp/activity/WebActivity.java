/*
 * Shows web content for each incoming intent. The intent is first offered, through reflection, to
 * an optional project hook. Only if the hook does not claim it is a fragment built from the intent
 * added to the content frame. JavaScript calls are forwarded to that fragment as a
 * CordovaFragment.
 */
package com.torvivo.busapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.torvivo.busapp.R;
import com.torvivo.busapp.common.UrlHandle;
import cn.galnevan.app.GalneVanActivity;
import cn.galnevan.app.fragment.CordovaFragment;
import com.torvivo.busapp.utils.FragmentUtils;
import cn.galnevan.app.fragment.JavaScriptHandler;
import cn.galnevan.app.GalneVanApp;

import java.lang.reflect.Method;

public class WebActivity extends GalneVanActivity implements
        JavaScriptHandler {
    private Fragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((GalneVanApp) getApplication()).getFragmentManager().init(this);
        parseIntent(getIntent());
    }

    public void parseIntent(Intent intent) {
        boolean isSpecial = false;
        // Any failure here leaves isSpecial false, so the intent falls through to the default
        // fragment. This covers the class or method being absent and the call throwing.
        try {
            Class<?> c = Class
                    .forName("com.torvivo.app.ProjectFunction");
            Method handleNfc = c.getMethod("handleNfc", Intent.class);
            isSpecial = (Boolean) handleNfc.invoke(c.newInstance(), intent);
        } catch (Exception e) {
            Log.d("parseIntent", "ProjectFunction类不存在");
            e.printStackTrace();
        }
        if (!isSpecial) {
            fragment = UrlHandle.uriHandle(this, intent);
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment,
                    R.id.fl_content);
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new intent is parsed again, so another fragment is added and the field now points
        // at it.
        parseIntent(intent);
    }

    @Override
    public void handleJavaScript(String action, Object object) {
        ((CordovaFragment) fragment)
                .handleJavaScript(action, object);
    }
}
