/*
 * Hosts the main screen: it initialises the application's FragmentManager with this activity and
 * opens either the default tab layout or a page link passed in GOTO_URL. NFC intents delivered to
 * the running activity go to ProjectFunction.
 */
package com.vallenix.busapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.galnevan.app.GalneVanActivity;
import cn.galnevan.app.GalneVanApp;
import cn.galnevan.app.fragment.FragmentManager;
import cn.galnevan.utils.StringUtils;

import com.torvivo.app.ProjectFunction;
import com.vallenix.busapp.R;

public class MainActivity extends GalneVanActivity{
    public static String TAG = "MainActivity";
    private static final String JHXAPP = "jhxapp://pushwindows?url=";
    private Handler mHandler;

    public static final String GOTO_URL = "GOTO_URL";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.d(TAG, "onCreate");

        FragmentManager fragmentManager = ((GalneVanApp)getApplication()).getFragmentManager();
        // init must run before open, which builds the first page.
        fragmentManager.init(this);

        if(mHandler == null) {
            mHandler = new Handler(getMainLooper());
        }

        Intent intent = getIntent();
        if(intent != null) {
            String url = getIntent().getStringExtra(GOTO_URL);
            // Without a GOTO_URL extra, as when the splash screen opens this activity, the tab
            // layout from /layout_tab.json is opened.
            if(StringUtils.isEmpty(url)) {
                fragmentManager.open("/layout_tab.json");
            } else {
                if(url.contains(JHXAPP)) {
                    url = url.replace(JHXAPP, "xbapp://open/");
                }
                Log.w(TAG, "push url:"+url);
                fragmentManager.open(url);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A tag from the NFC foreground dispatch goes to the card reader.
        new ProjectFunction().handleNfc(intent);
    }

}
