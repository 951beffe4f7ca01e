package com.torvivo.app;

import com.iBookStar.views.AdConfig;
import cn.galnevan.app.GalneVanApp;
import com.torvivo.busapp.utils.Package;

public class XBApp extends GalneVanApp {
	private static final String TAG = "XBApp";
	private static final String APP_ID = "YOUR_APP_ID";
	private static final String REWARD_APP_ID = "YOUR_REWARD_APP_ID";
	@Override
	public void onCreate() {
		super.onCreate();
		String packageName = Package.getPackage("com.vallenix.busapp");
		// AdConfig is set up for every package except CHANGZX; the colours are ARGB opaque white
		// and opaque black.
		if (!packageName.equals(Package.CHANGZX)) {
			AdConfig.init(this, APP_ID,REWARD_APP_ID);
			AdConfig.setTitleBarColors(0xffffffff, 0xff000000);
		}
	} 
	
}
