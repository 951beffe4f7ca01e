package com.vallenix.busapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import cn.galnevan.app.GalneVanApp;
import cn.galnevan.app.fragment.TabFragment;

import com.vallenix.busapp.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static MainActivity main(String gotoUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity a = Robolectric.buildActivity(MainActivity.class,
                gotoUrl == null ? intent : intent.putExtra(MainActivity.GOTO_URL, gotoUrl)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static String loaded(MainActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.page_webView)).getLastLoadedUrl();
    }

    @Test
    public void mainActivityOpensTheTabsOrTheGotoUrl() {
        MainActivity tabs = main(null);
        assertTrue(((GalneVanApp) tabs.getApplication()).getFragmentManager().getTopFragment() instanceof TabFragment);
        assertEquals("file:///android_asset/www/home.html", loaded(tabs));
        assertEquals("file:///android_asset/www/mine.html", loaded(main("mine.html")));
        assertEquals("file:///android_asset/www/404.html?txt=INVALID_URL(xbapp%3A%2F%2Fopen%2Fmine.html)",
                loaded(main("jhxapp://pushwindows?url=mine.html")));
    }
}
