/*
 * Cordova's system web view with one hook added: each scroll change is passed to an optional
 * callback as a movement since the last change.
 */
package cn.galnevan.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import org.apache.cordova.engine.SystemWebView;

/**
 * The page's Cordova web view, reporting its scrolling to a callback.
 */
public class CustomWebView extends SystemWebView {
    private OnScrollChangedCallback mOnScrollChangedCallback;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        mOnScrollChangedCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            // Sends deltas, not positions: a scroll from top 100 to 160 gives dy 60, and scrolling
            // back up gives negative values.
            mOnScrollChangedCallback.onScroll(l - oldl, t - oldt);
        }
    }

    public interface OnScrollChangedCallback {
        void onScroll(int dx, int dy);
    }
}
