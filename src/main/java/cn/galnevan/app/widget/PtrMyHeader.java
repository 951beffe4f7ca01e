/*
 * Pull-to-refresh header with an animated image and a tip line, driven by PtrFrameLayout's UI
 * callbacks. The prepare, begin and complete callbacks each map to a pullStep method that starts
 * or stops the animation and sets the tip text. onUIPositionChange compares the pull position with
 * the refresh offset and switches the tip between "pull down to refresh" and "release to refresh"
 * as the offset is crossed. preLastPos carries the previous position between calls.
 */
package cn.galnevan.app.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.busapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PtrMyHeader extends LinearLayout implements PtrUIHandler {

    private static final String TAG = PtrMyHeader.class.getSimpleName();
    private AnimationDrawable animationDrawable;
    private TextView tvTip;
    private ImageView imageView;

    public PtrMyHeader(Context context) {
        this(context, null);
    }

    public PtrMyHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrMyHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);
        View header = LayoutInflater.from(context).inflate(R.layout.header_view, this);
        imageView = header.findViewById(R.id.ivAd);
        tvTip = header.findViewById(R.id.tvTip);
        // The cast requires the ivAd image in header_view to hold an animation drawable; any other
        // drawable throws ClassCastException here.
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        pullStep0();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        pullStep2();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        pullStep3();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        // Runs while preparing or completing when the last position is below the refresh offset or
        // further down than at the previous call. With an offset of 120 and lastPos 60, progress
        // is 0.5.
        if ((lastPos < mOffsetToRefresh || lastPos > preLastPos)
                && (status == PtrFrameLayout.PTR_STATUS_PREPARE ||
                status == PtrFrameLayout.PTR_STATUS_COMPLETE)) {
            float progress = lastPos / Float.valueOf(mOffsetToRefresh);
            scrollY(progress);
        }
        preLastPos = lastPos;

        // Handles crossing the offset while touching. With an offset of 120, moving from 125 back
        // to 115 restores the pull tip and stops the animation, while moving from 115 to 125 shows
        // the release tip.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                pullStep4();
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                pullStep1();
            }
        }
    }

    private int preLastPos = 0;

    /**
     * Whatever the progress, this restarts the animation and resets the tip through pullStep0.
     */
    private void scrollY(float progress) {
        pullStep0();
    }

    private void pullStep0() {
        animationDrawable.start();
        tvTip.setText("下拉刷新");
    }

    private void pullStep1() {
        tvTip.setText("释放刷新");
    }

    private void pullStep2() {
        animationDrawable.start();
        tvTip.setText("加载中...");
    }

    private void pullStep3() {
        animationDrawable.stop();
        tvTip.setText("刷新完成");
    }

    private void pullStep4() {
        animationDrawable.stop();
        tvTip.setText("下拉刷新");
    }
}
