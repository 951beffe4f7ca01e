/*
 * Stand-in for the cropview library's CropView (com.oginotihiro.cropview): shows an image with a
 * frame of a fixed aspect that one finger moves and two fingers resize; getOutput() returns the
 * framed part at the output size.
 */
package com.oginotihiro.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class CropView extends View {
    /** The image is read at most this many pixels on its longer side. */
    private static final int MAX_SIDE = 2048;
    private static final float MIN_FRAME = 32;

    private Uri source;
    private int outputWidth;
    private int outputHeight;
    private int aspectX;
    private int aspectY;
    private Bitmap bitmap;
    /** The frame, in the image's pixels. */
    private final RectF crop = new RectF();
    private final Matrix toView = new Matrix();
    private final Paint shade = new Paint();
    private final Paint border = new Paint();
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;
    private boolean dragReset;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(0x99000000);
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(3);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleFrame(detector.getScaleFactor());
                return true;
            }
        });
    }

    public CropView of(Uri source) {
        this.source = source;
        return this;
    }

    /** The size of getOutput(); its ratio is the frame's when no aspect is given. */
    public CropView withOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
        return this;
    }

    /** The frame's width:height; 0,0 takes the output size's ratio, or the whole image without one. */
    public CropView withAspect(int x, int y) {
        aspectX = x;
        aspectY = y;
        return this;
    }

    /** Reads the image and puts the largest frame of the aspect in its middle. */
    public void initialize(Context context) {
        bitmap = source == null ? null : decode(context, source);
        if (bitmap != null) {
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            float ax = aspectX > 0 && aspectY > 0 ? aspectX : outputWidth;
            float ay = aspectX > 0 && aspectY > 0 ? aspectY : outputHeight;
            if (ax > 0 && ay > 0) {
                float scale = Math.min(w / ax, h / ay);
                float fw = ax * scale;
                float fh = ay * scale;
                crop.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
            } else {
                crop.set(0, 0, w, h);
            }
        }
        invalidate();
    }

    private static Bitmap decode(Context context, Uri uri) {
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = CropUtil.open(context, uri);
            BitmapFactory.decodeStream(in, null, options);
            CropUtil.close(in);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = CropUtil.open(context, uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        } finally {
            CropUtil.close(in);
        }
    }

    /** The framed part of the image, scaled to fit the output size, or null without an image. */
    public Bitmap getOutput() {
        if (bitmap == null) {
            return null;
        }
        Rect r = new Rect();
        crop.round(r);
        if (!r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return null;
        }
        Bitmap part = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        if (outputWidth > 0 && outputHeight > 0) {
            float s = Math.min((float) outputWidth / r.width(), (float) outputHeight / r.height());
            Bitmap scaled = Bitmap.createScaledBitmap(part, Math.max(1, Math.round(r.width() * s)),
                    Math.max(1, Math.round(r.height() * s)), true);
            if (part != scaled && part != bitmap) {
                part.recycle();
            }
            part = scaled;
        }
        return part;
    }

    private float viewScale() {
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float s = viewScale();
        toView.setScale(s, s);
        toView.postTranslate((getWidth() - bitmap.getWidth() * s) / 2, (getHeight() - bitmap.getHeight() * s) / 2);
        canvas.drawBitmap(bitmap, toView, null);
        RectF f = new RectF();
        toView.mapRect(f, crop);
        canvas.drawRect(0, 0, getWidth(), f.top, shade);
        canvas.drawRect(0, f.bottom, getWidth(), getHeight(), shade);
        canvas.drawRect(0, f.top, f.left, f.bottom, shade);
        canvas.drawRect(f.right, f.top, getWidth(), f.bottom, shade);
        canvas.drawRect(f, border);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bitmap == null) {
            return false;
        }
        scaleDetector.onTouchEvent(e);
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || dragReset) {
            dragReset = false;
        } else if (action == MotionEvent.ACTION_MOVE && e.getPointerCount() == 1) {
            float s = viewScale();
            crop.offset((e.getX() - lastX) / s, (e.getY() - lastY) / s);
            keepInside();
            invalidate();
        }
        if (action == MotionEvent.ACTION_POINTER_UP) {
            // The finger left on the screen may be another one: start the drag again from it.
            dragReset = true;
        }
        lastX = e.getX();
        lastY = e.getY();
        return true;
    }

    private void scaleFrame(float factor) {
        float f = Math.max(factor, MIN_FRAME / Math.min(crop.width(), crop.height()));
        f = Math.min(f, Math.min(bitmap.getWidth() / crop.width(), bitmap.getHeight() / crop.height()));
        float cx = crop.centerX();
        float cy = crop.centerY();
        float hw = crop.width() * f / 2;
        float hh = crop.height() * f / 2;
        crop.set(cx - hw, cy - hh, cx + hw, cy + hh);
        keepInside();
        invalidate();
    }

    private void keepInside() {
        float dx = crop.left < 0 ? -crop.left : Math.min(0, bitmap.getWidth() - crop.right);
        float dy = crop.top < 0 ? -crop.top : Math.min(0, bitmap.getHeight() - crop.bottom);
        crop.offset(dx, dy);
    }
}
