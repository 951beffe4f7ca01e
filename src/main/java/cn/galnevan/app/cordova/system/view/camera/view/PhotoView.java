/*
 * Draws the capture frame and computes its rect. onDraw and SquareCameraContainer's cropping both
 * use that rect, so what is drawn and what is kept always agree. The rect is recomputed on every
 * call from the current view size and the hosting activity's intent extras.
 */
package cn.galnevan.app.cordova.system.view.camera.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The capture frame over the preview of CameraActivity: a centred rect of the activity's
 * TAKE_PHOTO_WIDTH : TAKE_PHOTO_HEIGHT aspect, at most four fifths of the view each way, with the
 * area around it dimmed. SquareCameraContainer keeps that area of the picture.
 */
public class PhotoView extends View {

    private static final float FRAME_SHARE = 0.8f;

    private final Paint mShade = new Paint();
    private final Paint mBorder = new Paint();

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShade.setColor(0x99000000);
        mBorder.setColor(Color.WHITE);
        mBorder.setStyle(Paint.Style.STROKE);
        mBorder.setStrokeWidth(3);
    }

    /** The frame in this view's pixels. */
    public Rect getFrameRect() {
        Intent intent = ((Activity) getContext()).getIntent();
        // A missing extra counts as 1, so with no sizes the frame is square. The context must be
        // an Activity for the cast to hold.
        float aspect = (float) intent.getIntExtra("TAKE_PHOTO_WIDTH", 1) / intent.getIntExtra("TAKE_PHOTO_HEIGHT", 1);
        // The width is the smaller of 80% of the view width and the width that 80% of the height
        // allows at this aspect. For example, a 1000x1600 view at aspect 4/3 gives min(800, 1706)
        // = 800, so h = 600, left = 100 and top = 500.
        int w = (int) Math.min(getWidth() * FRAME_SHARE, getHeight() * FRAME_SHARE * aspect);
        int h = (int) (w / aspect);
        int left = (getWidth() - w) / 2;
        int top = (getHeight() - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect r = getFrameRect();
        // Four bands dim everything outside the frame without overlapping: above, below, then left
        // and right between the frame's top and bottom. The border is stroked last, on the frame
        // edge.
        canvas.drawRect(0, 0, getWidth(), r.top, mShade);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), mShade);
        canvas.drawRect(0, r.top, r.left, r.bottom, mShade);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, mShade);
        canvas.drawRect(r, mBorder);
    }
}
