/*
 * Draws a shaded frame around mCenterRect and a white outline on it; with no rect set, the view
 * draws nothing.
 */
package cn.galnevan.app.cordova.system.view.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims the screen around the centre band of CameraPickActivity and outlines the band.
 */
public class MaskView extends View {

    private final Paint mShade = new Paint();
    private final Paint mBorder = new Paint();
    /**
     * volatile, and set together with postInvalidate, so a rect set off the main thread reaches
     * onDraw.
     */
    private volatile Rect mCenterRect;

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Black with partial alpha, so the preview shows through the shade.
        mShade.setColor(0x99000000);
        mBorder.setColor(Color.WHITE);
        mBorder.setStyle(Paint.Style.STROKE);
        mBorder.setStrokeWidth(3);
    }

    /** May be called off the main thread. */
    public void setCenterRect(Rect rect) {
        mCenterRect = rect;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect r = mCenterRect;
        if (r == null) return;
        canvas.drawRect(0, 0, getWidth(), r.top, mShade);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), mShade);
        // The left and right strips span only from top to bottom, so no strip overlaps another and
        // the shade has one even darkness.
        canvas.drawRect(0, r.top, r.left, r.bottom, mShade);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, mShade);
        canvas.drawRect(r, mBorder);
    }
}
