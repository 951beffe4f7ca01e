/*
 * Scanning runs as a chain on the main thread. surfaceCreated opens the camera and posts
 * nextFrame, and nextFrame asks for a single preview frame. onPreviewFrame then either decodes
 * that frame and finishes, or schedules nextFrame again. Only one frame is requested at a time, so
 * decodes never overlap. surfaceDestroyed, called from the surface or from onDestroy, cancels the
 * pending request and releases the camera; a null camera ends the chain.
 */
package cn.galnevan.app.cordova.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

/**
 * 扫码界面: started by BarcodeScanner with the SCAN action. It previews the back camera and
 * decodes QR codes from its preview frames, a few a second, until one is read: the text goes back
 * in the "result" extra with RESULT_OK. Back gives RESULT_CANCELED; a camera that can't be opened
 * gives RESULT_FIRST_USER.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CaptureActivity";
    /** Time between two decoded frames. */
    private static final long FRAME_INTERVAL = 200;

    /**
     * Made with the activity, so it posts to the main thread, where the camera opened in
     * surfaceCreated also calls back.
     */
    private final Handler handler = new Handler();
    private final QRCodeReader reader = new QRCodeReader();
    private final Map<DecodeHintType, Object> hints = Collections.<DecodeHintType, Object>singletonMap(
            DecodeHintType.TRY_HARDER, Boolean.TRUE);
    private Camera camera;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (camera != null) {
                camera.setOneShotPreviewCallback(CaptureActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        setContentView(preview);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "camera can't be opened", e);
            setResult(RESULT_FIRST_USER);
            finish();
            return;
        }
        handler.post(nextFrame);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        handler.removeCallbacks(nextFrame);
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera c) {
        // A frame delivered after release is dropped and nothing is rescheduled.
        if (camera == null) {
            return;
        }
        Camera.Size size = c.getParameters().getPreviewSize();
        try {
            // Reads only the first width x height bytes, the luminance plane of the default NV21
            // preview; the frame stays landscape, which QR decoding handles.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false))), hints);
            setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
            finish();
        } catch (ReaderException e) {
            handler.postDelayed(nextFrame, FRAME_INTERVAL);
        }
    }

    @Override
    protected void onDestroy() {
        // Covers a finish before the surface was destroyed; once the camera is null, a second run
        // only removes callbacks.
        surfaceDestroyed(null);
        super.onDestroy();
    }
}
