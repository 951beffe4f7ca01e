/*
 * Shows a web page in a window sized as a fraction of the screen, with a cancel button. onCreate
 * sets the layout, then initScale resizes the window from the intent's scale extras. Then initView
 * rewrites the intent's URL from the app scheme to bundled assets and loads it into the web view.
 * Tapping the cancel image ends the activity with RESULT_CANCELED.
 */
package cn.galnevan.app.cordova.system.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.galnevan.utils.StringUtils;

import com.vallenix.busapp.R;

public class WindowActivity extends Activity implements View.OnClickListener {
    private static final String TAG = WindowActivity.class.getSimpleName();

    private CircleWebView mWebView;
    private ImageView mCancelImage;

    public static final String INTENT_URL = "INTENT_WINDOW_URL";
    public static final String WINDOW_WIDTH = "WINDOW_WIDTH";
    public static final String WINDOW_HEIGHT = "WINDOW_HEIGHT";

    /**
     * Both scales default to 0.7 and stay there when the intent lacks an extra or gives one
     * outside the accepted range.
     */
    private double widthscale = 0.7;
    private double heightscale = 0.7;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_window_layout);
        initScale();
        initView();
    }

    private void initScale() {
        double wscale = getIntent().getDoubleExtra(WINDOW_WIDTH, widthscale);
        double hscale = getIntent().getDoubleExtra(WINDOW_HEIGHT, heightscale);
        // Width is kept only if strictly between 0 and 1, height only if strictly between 0 and 2;
        // for example, a width extra of 1.2 leaves 0.7.
        if (wscale > 0 && wscale < 1) widthscale = wscale;
        if (hscale > 0 && hscale < 2) heightscale = hscale;
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.height = (int) (d.getWidth() * heightscale);   //高度
        p.width = (int) (d.getWidth() * widthscale);    //宽度
        getWindow().setAttributes(p);     //设置生效
    }

    private void initView() {
        mWebView = this.findViewById(R.id.window_webView);
        mCancelImage = this.findViewById(R.id.window_cancel_btn);
        String url = getIntent().getStringExtra(INTENT_URL);
        url = convertUrl(url);
        mCancelImage.setOnClickListener(this);
        mWebView.loadUrl(url);
    }

    private String convertUrl(String url) {
        if (StringUtils.isEmpty(url))
            return null;
        if (url.contains("xbapp://"))
            return url.replace("xbapp://", "file:///android_asset/www/");
        return url;
    }

    /**
     * Only the cancel image registers this listener, so any click here closes the window as
     * canceled.
     */
    @Override
    public void onClick(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }
}
