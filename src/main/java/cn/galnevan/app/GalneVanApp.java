/*
 * Installs MultiDex before anything else runs. onCreate then builds the shared FragmentManager and
 * initializes the crash, storage, location, Mob and Fresco SDKs in order.
 */
package cn.galnevan.app;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.galnevan.app.cordova.location.AMapLocationService;
import cn.galnevan.app.cordova.system.AliOSSControl;
import cn.galnevan.app.fragment.FragmentManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lotuseed.android.Lotuseed;
import com.mob.MobSDK;

public class GalneVanApp extends MultiDexApplication {
    static final String TAG = "GalneVanApp";

    FragmentManager fragmentManager;
    @Override
    public void onCreate() {
        super.onCreate();

        // Created before the SDK setup below. GalneVanActivity.dispatchKeyEvent reads it through
        // getFragmentManager.
        fragmentManager = new FragmentManager();

        Lotuseed.init(this);
        Lotuseed.onCrashLog();

        AliOSSControl.init(this);
        AMapLocationService.getInstance().onCreate(this);

        MobSDK.init(getApplicationContext());
        Fresco.initialize(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs in attachBaseContext, before onCreate, so classes in secondary dex files
        // resolve during the SDK setup.
        MultiDex.install(base);
    }

    /**
     * Returns null until onCreate has run.
     */
    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }
}
