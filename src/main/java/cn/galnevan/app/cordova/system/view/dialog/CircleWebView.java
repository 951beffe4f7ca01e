/*
 * A WebView clipped to a rounded rectangle with a 12 dp corner radius. onSizeChanged rebuilds the
 * clip path for each new size, and every draw applies it around the normal WebView drawing.
 */
package cn.galnevan.app.cordova.system.view.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view with rounded corners, for the window page: scripts on, links open inside it.
 */
public class CircleWebView extends WebView {
    private final float mRadius;
    private final Path mPath = new Path();

    public CircleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp in pixels; for example, at density 3 the radius is 36 px.
        mRadius = 12 * context.getResources().getDisplayMetrics().density;
        getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes navigation load in this view instead of being handed to
        // another app.
        setWebViewClient(new WebViewClient());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPath.reset();
        mPath.addRoundRect(new RectF(0, 0, w, h), mRadius, mRadius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        // The web view scrolls its own canvas; the rounded frame stays on the visible area.
        canvas.translate(getScrollX(), getScrollY());
        canvas.clipPath(mPath);
        // Translating back restores the scrolled coordinates for super.draw, while the clip
        // already set stays on the visible rect.
        canvas.translate(-getScrollX(), -getScrollY());
        super.draw(canvas);
        // Restoring to the saved count keeps the clip from affecting later drawing on the canvas.
        canvas.restoreToCount(save);
    }
}
