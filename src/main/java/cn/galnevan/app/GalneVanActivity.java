/*
 * Initializes the push SDK and paints the status bar white on creation, then intercepts key
 * events. A back press goes to the application's FragmentManager when it can go back. Otherwise a
 * first press shows a prompt, and a second press within two seconds finishes the activity and
 * exits the process. Other keys are filtered on key-down. onResume and onPause keep pauseState
 * current, so key-downs that arrive while paused don't arm back handling.
 */
package cn.galnevan.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.galnevan.app.fragment.FragmentManager;
import cn.galnevan.app.push.PushService;
import cn.galnevan.app.push.ReceivePushIntentService;

import com.githang.statusbar.StatusBarCompat;
import com.igexin.sdk.PushManager;

public class GalneVanActivity extends AppCompatActivity {
    public static final String TAG = "GalneVanActivity";
    /**
     * Time of the last exit prompt. It is 0 until the first prompt, so the first back press with
     * nothing to go back to always prompts.
     */
    private long firstTime = 0;
    private boolean pauseState = false;
    /**
     * Set on a back key-down seen while resumed and cleared on key-up. Only a press that began
     * while resumed can then navigate back or exit.
     */
    private boolean wholeBackKeyFlag = false;
    private boolean closeBackflag = false;   //当前页面不响应back键

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

         // 初始化个推
         PushManager.getInstance().initialize(this.getApplicationContext(), PushService.class);
         PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), ReceivePushIntentService.class);

        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FFFFFF"), true);
    }

    /**
     * Called when the activity will start interacting with the user.
     */
    @Override
    public void onResume() {
        super.onResume();
        pauseState = false;
    }

    /**
     * Called when the system is about to start resuming a previous activity.
     */
    @Override
    public void onPause() {
        super.onPause();
        pauseState = true;
    }

    /**
     * Saves the instance state only when a bundle is supplied.
     *
     * @param savedInstanceState object to store the instance state.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            super.onSaveInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private static long lastClickTime;

    private static final int TIME_MAX_LIMIT = 1000;

    /**
     * 点击多次过滤
     */
    public static boolean isFastDoubleClick() {
        // Only an accepted press updates lastClickTime. If a press is accepted at 5000 ms, a press
        // at 5600 (gap 600) is swallowed and one at 6100 (gap 1100) is accepted. A gap of zero or
        // less, as after a clock change, is accepted.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ( 0< timeD && timeD < TIME_MAX_LIMIT) {
            return true;
        }
        lastClickTime = time;
        return false;

    }

    public boolean isCloseBackflag() {
        return closeBackflag;
    }

    public void setCloseBackflag(boolean closeBackflag) {
        this.closeBackflag = closeBackflag;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        FragmentManager fm = ((GalneVanApp)this.getApplication()).getFragmentManager();
        boolean isBackButton = keyCode == KeyEvent.KEYCODE_BACK;
        if (isBackButton) {
            if (closeBackflag) {
                Log.w(TAG, "当前页面不相应back键!");
                return true;
            }
            if (!pauseState && event.getAction() == KeyEvent.ACTION_DOWN) {
                wholeBackKeyFlag = true;
            }

            if (!fm.canGoBack()) {
                if (event.getAction() == KeyEvent.ACTION_UP && wholeBackKeyFlag) {
                    // Suppose a prompt was shown at 10000 ms. A key-up at 11500 (gap 1500) exits,
                    // while one at 12500 (gap 2500) prompts again and restarts the window.
                    long secondTime = System.currentTimeMillis();
                    if (secondTime - firstTime > 2000) {//如果两次按键时间间隔大于2 秒，则不退出
                        Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                        firstTime = secondTime;//更新firstTime
                        return true;
                    } else {//两次按键时间间隔小于等于2秒关闭，退出程序
                        finish();
                        System.exit(0);
                        wholeBackKeyFlag = false;
                    }
                }
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                // A key-up returns whatever goBack reports. A key-up without a matching resumed
                // key-down clears the flag and falls through to the default dispatch.
                if (!pauseState && wholeBackKeyFlag) {
                    wholeBackKeyFlag = false;
                    return fm.goBack();
                }
                wholeBackKeyFlag = false;
            } else {
                return true;
            }
        }else if(event.getAction() == KeyEvent.ACTION_DOWN){
            // Only key-downs of non-back keys pass the one-second filter; their key-ups go
            // straight to the default dispatch.
            if(isFastDoubleClick()){
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }

        }
        return super.dispatchKeyEvent(event);

    }

}
