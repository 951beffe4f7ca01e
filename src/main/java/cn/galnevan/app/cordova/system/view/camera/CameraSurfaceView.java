/*
 * Acts only on surface loss: creation and size changes are ignored, so opening the camera and
 * starting the preview on getSurfaceHolder is left to the caller.
 */
package cn.galnevan.app.cordova.system.view.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The preview surface of CameraPickActivity; the camera stops when the surface goes.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private final SurfaceHolder mSurfaceHolder;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
    }

    public SurfaceHolder getSurfaceHolder() {
        return mSurfaceHolder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the shared camera because the surface its preview drew into is gone. A new preview
        // needs a new surface and a new doOpenCamera, since doStartPreview returns on a null
        // camera.
        CameraInterface.getInstance(getContext()).doStopCamera();
    }
}
