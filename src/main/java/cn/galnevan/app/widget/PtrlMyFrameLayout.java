/*
 * Pull-to-refresh frame that can hand touch events to a Cordova SystemWebView instead of handling
 * the pull gesture. init installs a PtrMyHeader as both the header and a UI handler.
 * mDispatchWebviewEvent chooses the route; it is set by setSwitchResfreshFlag and by any
 * requestDisallowInterceptTouchEvent call, including calls from children.
 */
package cn.galnevan.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.apache.cordova.engine.SystemWebView;

public class PtrlMyFrameLayout extends PtrFrameLayout {
    private SystemWebView mDispatchWebView;
    private boolean mDispatchWebviewEvent;
    PtrMyHeader mHeaderView;

    public PtrlMyFrameLayout(Context context) {
        super(context);
        init();
    }

    public PtrlMyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PtrlMyFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void preventParentTouchEvent(SystemWebView webview) {
        this.mDispatchWebView = webview;
    }

    private void init() {
        if (mHeaderView == null) {
            mHeaderView = new PtrMyHeader(getContext());
        }
        setHeaderView(mHeaderView);
        addPtrUIHandler(mHeaderView);
    }

    /**
     * true turns pull-to-refresh on by routing touches through the frame; false routes them past
     * it.
     */
    public void setSwitchResfreshFlag(boolean flag) {
        if (flag) {
            mDispatchWebviewEvent = false;
            requestDisallowInterceptTouchEvent(false);
        } else {
            mDispatchWebviewEvent = true;
            requestDisallowInterceptTouchEvent(true);
        }
    }

    public PtrMyHeader getHeaderView() {
        return mHeaderView;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Recording the flag here lets a child that disallows interception, such as the web view,
        // switch routing without calling setSwitchResfreshFlag.
        mDispatchWebviewEvent = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public boolean dispatchTouchEvent(MotionEvent e) {
        // When the flag is set, dispatchTouchEventSupper uses plain ViewGroup dispatch, skipping
        // the frame's pull handling.
        return (this.mDispatchWebviewEvent) ? dispatchTouchEventSupper(e) : super.dispatchTouchEvent(e);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // preventParentTouchEvent must have supplied the web view before the flag turns true, or
        // this throws NullPointerException.
        return (this.mDispatchWebviewEvent) ? this.mDispatchWebView.onTouchEvent(event) : super.onTouchEvent(event);
    }
}
