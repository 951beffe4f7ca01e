/*
 * Runs a countdown on a main-thread Handler. start resets the count and schedules mTick a second
 * later. mTick lowers mLeft and then either shows the new value and schedules itself again or, at
 * zero, calls the listener.
 */
package com.torvivo.busapp.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The splash's skip button. start() shows the seconds left beside "跳过" and counts them down;
 * at zero the listener's onFinishCount runs once, on the main thread. stop() cancels the count
 * without it.
 */
public class CountDownView extends TextView {
    private static final int SECONDS = 3;

    /**
     * Bound to the main looper, so mTick runs on the UI thread whichever thread built the view.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CountDownTimerListener mListener;
    private int mLeft;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Trace: start sets 3 and shows "3 跳过". After 1 s it shows 2, after 2 s it shows 1,
            // and after 3 s mLeft is 0, so onFinishCount runs and nothing is scheduled again.
            mLeft--;
            if (mLeft > 0) {
                showLeft();
                mHandler.postDelayed(this, 1000);
            } else if (mListener != null) {
                mListener.onFinishCount();
            }
        }
    };

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x99000000);
    }

    public void setCountDownTimerListener(CountDownTimerListener listener) {
        mListener = listener;
    }

    public void start() {
        // Removing the pending tick first means a second start restarts the count instead of
        // running two chains that tick twice a second.
        mHandler.removeCallbacks(mTick);
        mLeft = SECONDS;
        showLeft();
        if (mListener != null) {
            mListener.onStartCount();
        }
        mHandler.postDelayed(mTick, 1000);
    }

    public void stop() {
        mHandler.removeCallbacks(mTick);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending tick so onFinishCount never fires for a view that is no longer shown.
        stop();
        super.onDetachedFromWindow();
    }

    private void showLeft() {
        setText(mLeft + " 跳过");
    }

    public interface CountDownTimerListener {
        void onStartCount();

        void onFinishCount();
    }
}
