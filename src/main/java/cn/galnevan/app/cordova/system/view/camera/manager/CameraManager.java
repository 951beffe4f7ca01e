/*
 * Keeps the single camera the capture screen holds open, along with the chosen facing and flash
 * mode. Facing and flash mode outlive any one opened camera, so a reopened camera comes back with
 * the same choices. getInstance hands out one shared instance. SquareCameraContainer reads facing
 * and flash from it, asks it to open the camera, and asks it to release the camera. Each setter
 * repaints the two bound option TextViews through showOptions, and after unbinding later changes
 * paint nothing. openCameraFacing always releases the held camera first, so at most one Camera is
 * open through this class.
 */
package cn.galnevan.app.cordova.system.view.camera.manager;

import android.content.Context;
import android.hardware.Camera;
import android.widget.TextView;

/**
 * Opens and holds the camera of CameraActivity, keeps its facing and flash mode across switches,
 * and shows them on the bound option views.
 */
public class CameraManager implements ICameraHelper {

    /**
     * Created on the first getInstance call; the method is synchronized, so concurrent first calls
     * still share one instance.
     */
    private static CameraManager sInstance;

    private Camera mActivityCamera;
    /**
     * Facing defaults to back and flash to auto. Only mActivityCamera is reset on release, so both
     * choices survive every openCameraFacing call.
     */
    private int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private String mFlashMode = Camera.Parameters.FLASH_MODE_AUTO;
    private TextView mFlashView;
    private TextView mDirectionView;

    public static synchronized CameraManager getInstance(Context context) {
        if (sInstance == null) sInstance = new CameraManager();
        return sInstance;
    }

    public void bindOptionMenuView(TextView flashView, TextView directionView) {
        mFlashView = flashView;
        mDirectionView = directionView;
        showOptions();
    }

    public void unbinding() {
        mFlashView = null;
        mDirectionView = null;
    }

    public boolean canSwitch() {
        return getNumberOfCameras() > 1;
    }

    public int getCameraFacing() {
        return mCameraFacing;
    }

    public void setCameraFacing(int facing) {
        mCameraFacing = facing;
        showOptions();
    }

    public String getFlashMode() {
        return mFlashMode;
    }

    public void setFlashMode(String flashMode) {
        mFlashMode = flashMode;
        showOptions();
    }

    private void showOptions() {
        if (mFlashView != null) {
            // Any mode other than on or off, including null, is shown as auto.
            mFlashView.setText(Camera.Parameters.FLASH_MODE_ON.equals(mFlashMode) ? "闪光灯:开"
                    : Camera.Parameters.FLASH_MODE_OFF.equals(mFlashMode) ? "闪光灯:关" : "闪光灯:自动");
        }
        if (mDirectionView != null) {
            mDirectionView.setText(mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "前置镜头" : "后置镜头");
        }
    }

    @Override
    public boolean hasCamera(int facing) {
        // cameraId returns -1 when no camera has that facing, so false means there is none.
        return cameraId(facing) >= 0;
    }

    /** Opens the camera of that facing in place of the one held before. */
    @Override
    public Camera openCameraFacing(int facing) throws Exception {
        // Released before the lookup, so even a missing facing leaves no camera held.
        releaseActivityCamera();
        int id = cameraId(facing);
        if (id < 0) throw new Exception("no camera facing " + facing);
        mActivityCamera = Camera.open(id);
        return mActivityCamera;
    }

    private int cameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Returns the first id from 0 to count-1 whose facing matches, refilling one CameraInfo on
        // each pass. For example, with a back camera at 0 and a front camera at 1, asking for
        // front gives 1.
        for (int id = 0; id < getNumberOfCameras(); id++) {
            getCameraInfo(id, info);
            if (info.facing == facing) return id;
        }
        return -1;
    }

    @Override
    public void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        Camera.getCameraInfo(cameraId, info);
    }

    @Override
    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public void releaseActivityCamera() {
        if (mActivityCamera != null) {
            // Nulling the field makes a second call a no-op instead of a second release.
            mActivityCamera.release();
            mActivityCamera = null;
        }
    }
}
