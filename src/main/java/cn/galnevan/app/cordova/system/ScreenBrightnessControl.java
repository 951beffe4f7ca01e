/*
 * Adjusts screen brightness for one activity's window and reads or writes the system brightness
 * settings. improveBrightness reads the window's current level and, if it is below 200, ramps it
 * up in timed steps posted to the UI thread, then remembers the starting level. resetBrightness
 * later removes the window override, but only if a level was remembered and the window's level has
 * changed since. Both methods lock this object, and the pauses in the ramp rely on that lock.
 * Levels are handled on a 0 to 255 scale and converted to the window's 0 to 1 fraction.
 */
package cn.galnevan.app.cordova.system;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class ScreenBrightnessControl {
	
	/**
	 * The ramp takes duration / interval steps: 150 / 50 gives 3 steps, about 50 ms apart.
	 */
	static final int BRIGHTNESS_IMPROVE_DURATION = 150;
	static final int BRIGHTNESS_IMPROVE_INTERVAL = 50;
	static final int BRIGHTNESS_IMPROVE_TARGET = 200;
	
	/**
	 * Level seen before the last ramp; zero means there is nothing to reset, and resetBrightness
	 * sets it back to zero.
	 */
	int originalBrightness = 0;
	
	public ScreenBrightnessControl(){
		
	}

    public void improveBrightness(final Activity activity){
    	
    	synchronized (this) {
	        int curr = getWindowsBrightness(activity.getWindow());
	        if(curr < BRIGHTNESS_IMPROVE_TARGET){
	        	try{
	        		changeBrightness(activity,curr,BRIGHTNESS_IMPROVE_TARGET,BRIGHTNESS_IMPROVE_INTERVAL,BRIGHTNESS_IMPROVE_DURATION);	        	
	        	}finally{
	        		// Recorded even if the ramp throws, so resetBrightness can still undo a
	        		// partial ramp.
	        		originalBrightness = curr;
	        	}    	        	
	        }
    	}
    	
    }
    
    public void resetBrightness(final Activity activity){
    	
    	synchronized (this) {

    		if(originalBrightness > 0){
    	    	
    	    	try{
    		        int curr = getWindowsBrightness(activity.getWindow());
    		        // Only the override is removed, so the window returns to the system level
    		        // rather than to originalBrightness.
    		        if(curr != originalBrightness){
    		        	activity.runOnUiThread(new Runnable() {
    					
    					@Override
    					public void run() {
    						setWindowsBrightness(activity.getWindow(),-1);	//取消自定义亮度，恢复默认
    					}
    		        	});        	        	
    		        }
    	    	}finally{
    	    		originalBrightness = 0;
    	    	}    	        	    			
    		}    		
    	
    	}
    
    }
    
    /**
     * 按固定间隔分步将亮度从start调整到target
     */
    private void  changeBrightness(final Activity activity,int start,int target,int interval,int duration){
    	
    	// Falls back to one step when the interval exceeds the duration: 50 / 150 gives 0, so the
    	// level jumps straight to the target.
    	int times = duration / interval == 0 ? 1 : duration / interval;
    	// The division and each level are kept in float and rounded, so the last step lands on
    	// the target: start 100, target 200 and 3 steps give 133, 167 and 200.
    	float step = (float) (target - start) / times;
    	
    	float curr = start;
    	for(int i=0;i<times;i++){
    		curr += step;
    		final int finalCurr = Math.round(curr);
    		activity.runOnUiThread(new Runnable() {
			
				@Override
				public void run() {
					setWindowsBrightness(activity.getWindow(),finalCurr);
				}
    		});
        	try {
				// Object.wait needs this object's monitor, which the synchronized block in
				// improveBrightness holds; the monitor is released during the pause.
				wait(interval);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}    		
    	}
    		
    }
    /**
     * 开启/关闭自动亮度调节
     * @param auto
     */
    public void setAutoBrightness(Context context,boolean auto) {
        ContentResolver resolver = context.getContentResolver();
        if (auto) {
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } else {
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
    }

    /**
     * 设置当前Activity的屏幕亮度,范围0~255, 如果为-1, 则恢复为系统默认亮度
     * @param window
     * @param brightness
     */
    public void setWindowsBrightness(Window window, int brightness) {
        WindowManager.LayoutParams lp = window.getAttributes();
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            // Non-positive levels become 1, so the window is never set to zero; 255 maps to 1.0.
            lp.screenBrightness = (brightness <= 0 ? 1 : brightness)  / 255f;
        }
        window.setAttributes(lp);
    }

    /**
     * 获取当前Activity屏幕亮度，未自定义时返回系统亮度
     * @param window
     * @return
     */
    public int getWindowsBrightness(Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        // With no override set, this falls back to the system setting; otherwise the fraction is
        // scaled back to 0 to 255 and truncated.
        return lp.screenBrightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE ? getBrightnessValue(window.getContext()) : (int) (lp.screenBrightness * 255);
    }

    /**
     * 获取系统屏幕亮度，范围0~255
     * @param context
     * @return
     */
    public int getBrightnessValue(Context context) {
        int brightnessValue = 0;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            brightnessValue = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Stays 0 when the setting is missing.
        return brightnessValue;
    }

    /**
     * 判断当前是否是自动调节亮度
     * @return
     */
    public boolean isAutoBrightness(Context context) {
        boolean automicBrightness = false;
        try {
            automicBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return automicBrightness;
    }

}
