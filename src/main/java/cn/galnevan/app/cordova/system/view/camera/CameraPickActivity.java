/*
 * Shows a full-screen camera preview and returns the path of a taken picture. onCreate sizes the
 * surface to the screen and opens the camera on a new thread. CameraInterface then calls back into
 * cameraHasOpened, which starts the preview and, in rectangle mode, draws a centred band on the
 * mask. The shutter asks CameraInterface for either a full picture or one cut to the band scaled
 * into picture pixels, passing this activity as the picker whose pickImageUrl returns the path.
 * The "phone_tag" extra picks the mode and defaults to TAG_CAMERA_GENERAL.
 */
package cn.galnevan.app.cordova.system.view.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.vallenix.busapp.R;

import java.util.ArrayList;

public class CameraPickActivity extends Activity implements CameraInterface.CamOpenOverCallback, PickerInterface {

    CameraSurfaceView surfaceView = null;
    Button shutterBtn;
    Button exitBtn;
    MaskView maskView = null;

    /**
     * Set from DisplayUtil.getScreenRate in initViewParams and passed to doStartPreview. It is -1
     * only before that.
     */
    float previewRate = -1f;
    @SuppressWarnings("unused")
    private static final String TAG = "YanZi";
    /**
     * Replaced by the screen width in onCreate before any use. The band height is derived from it
     * as width * MM_H / MM_W.
     */
    int DST_CENTER_RECT_WIDTH = 243;
    /**
     * Example: on a 1080-pixel-wide screen the band height is 1080 * 5400 / 8560 = 681 after
     * integer division.
     */
    private static final int MM_W = 8560;
    private static final int MM_H = 5400;

    private static final int MODE_INIT = 0;
    private int mode = MODE_INIT;

    /**
     * Picture-pixel size of the band, computed on the first shutter press in rectangle mode and
     * reused on later presses.
     */
    Point rectPictureSize = null;

    private Context mContext;
    public static final int TAG_CAMERA_WITH_RECT = 1;
    public static final int TAG_CAMERA_GENERAL = 2;

    private int tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        DST_CENTER_RECT_WIDTH = DisplayUtil.getScreenMetrics(this).x;
        setContentView(R.layout.activity_camerapick);
        tag = getIntent().getIntExtra("phone_tag", TAG_CAMERA_GENERAL);
        initUI();
        initViewParams();

        // Opening runs off the main thread, and cameraHasOpened is the continuation once the
        // camera is open.
        Thread openThread = new Thread() {
            @Override
            public void run() {
                CameraInterface.getInstance(mContext).doOpenCamera(CameraPickActivity.this);
            }
        };
        openThread.start();
    }

    private void initUI() {
        surfaceView = findViewById(R.id.camera_surfaceview);
        shutterBtn = findViewById(R.id.btn_shutter);
        exitBtn = findViewById(R.id.btn_exit);
        maskView = findViewById(R.id.view_mask);
        shutterBtn.setOnClickListener(new BtnListeners());
        exitBtn.setOnClickListener(new BtnListeners());
    }

    private void initViewParams() {
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        Point p = DisplayUtil.getScreenMetrics(this);
        params.width = p.x;
        params.height = p.y;
        Log.i(TAG, "screen: w = " + p.x + " y = " + p.y);
        previewRate = DisplayUtil.getScreenRate(this); //默认全屏的比例预览
        surfaceView.setLayoutParams(params);
    }


    private class BtnListeners implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_shutter:
                    // Any tag other than the two constants makes the shutter do nothing.
                    if (tag == TAG_CAMERA_WITH_RECT) {
                        if (rectPictureSize == null) {
                            rectPictureSize = createCenterPictureRect(DST_CENTER_RECT_WIDTH, DST_CENTER_RECT_WIDTH * MM_H / MM_W);
                        }
                        CameraInterface.getInstance(mContext).doTakePicture(rectPictureSize.x, rectPictureSize.y, CameraPickActivity.this);
                    } else if (tag == TAG_CAMERA_GENERAL) {
                        CameraInterface.getInstance(mContext).doTakePicture(CameraPickActivity.this);
                    }
                    break;
                case R.id.btn_exit:
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
            }
        }

    }

    @Override
    public void cameraHasOpened() {
        SurfaceHolder holder = surfaceView.getSurfaceHolder();
        /* 阻塞暂停一秒 */
        try {
            // Sleeps one second on whichever thread delivers this callback. An interrupt is
            // ignored and the preview starts anyway.
            Thread.sleep(1000);
        } catch (Exception e) {

        }
        CameraInterface.getInstance(mContext).doStartPreview(holder, previewRate);
        //判断 调用是否有矩形框的Camera
        if (tag == TAG_CAMERA_WITH_RECT && maskView != null) {
            Rect dstRect = createCenterScreenRect(DST_CENTER_RECT_WIDTH, DST_CENTER_RECT_WIDTH * MM_H / MM_W);
            maskView.setCenterRect(dstRect);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled like the exit button: the activity finishes with RESULT_CANCELED and the
        // event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Scales a screen-sized band into the saved picture's pixels, taking the width ratio from the
     * picture size's y and the height ratio from its x. Example: a 1080x1920 screen, picture size
     * (4000, 3000) and a 1080x681 band give 3000 by 681*4000/1920 = 1418.
     */
    private Point createCenterPictureRect(int w, int h) {
        int wSreen = DisplayUtil.getScreenMetrics(this).x;
        int hSreen = DisplayUtil.getScreenMetrics(this).y;

        int wSavePicture = CameraInterface.getInstance(mContext).doGetPrictureSize().y;
        int hSavePicture = CameraInterface.getInstance(mContext).doGetPrictureSize().x;

        float wRate = (float) wSavePicture / wSreen;
        float hRate = (float) hSavePicture / hSreen;

        int wRectPicture = (int) (w * wRate);
        int hRectPicture = (int) (h * hRate);

        return new Point(wRectPicture, hRectPicture);
    }


    /**
     * Centres the band vertically, and the returned Rect spans the full screen width whatever w
     * is. Example: on a 1080x1920 screen with h 681 it gives Rect(0, 620, 1080, 1301).
     */
    private Rect createCenterScreenRect(int w, int h) {
        int x1 = DisplayUtil.getScreenMetrics(this).x / 2 - w / 2;
        int y1 = DisplayUtil.getScreenMetrics(this).y / 2 - h / 2;
        int x2 = x1 + w;
        int y2 = y1 + h;
        return new Rect(0, y1, DisplayUtil.getScreenMetrics(this).x, y2);
    }

    /**
     * The result has the same shape as CameraActivity.pickImageUrl: a one-element list under
     * "select_result".
     */
    @Override
    public void pickImageUrl(String imageUrl) {
        ArrayList<String> resultList = new ArrayList<>();
        resultList.add(imageUrl);
        Intent inetnt = new Intent();
        inetnt.putExtra("select_result", resultList);
        setResult(RESULT_OK, inetnt);
        finish();

    }
}
