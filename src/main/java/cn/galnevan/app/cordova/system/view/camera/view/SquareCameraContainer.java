/*
 * Runs the camera screen's preview and capture. startPreview opens a camera only when the surface
 * exists and none is held; it is reached from surfaceCreated, onStart or switchCamera. The camera
 * is closed from onStop, surfaceDestroyed, a failed start or a switch. bindActivity must come
 * before a shot, because onPictureTaken and keepFrameArea both use the activity. Flash and facing
 * live in the shared CameraManager and survive reopening, while zoom is read from and written to
 * the open camera only.
 */
package cn.galnevan.app.cordova.system.view.camera.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.Arrays;

import cn.galnevan.app.cordova.system.view.camera.CameraActivity;
import cn.galnevan.app.cordova.system.view.camera.FileUtil;
import cn.galnevan.app.cordova.system.view.camera.manager.CameraManager;
import cn.galnevan.app.cordova.system.view.camera.manager.IActivityLifiCycle;
import cn.galnevan.app.cordova.system.view.camera.manager.ICameraOperation;

/**
 * Holds the camera preview of CameraActivity. The camera (of CameraManager's facing, at its
 * largest picture size) opens once the preview surface exists and closes when the activity stops.
 * A picture is saved as the sensor gives it, a quarter turn back from upright; with a capture
 * frame attached only the framed area is kept, at TAKE_PHOTO_HEIGHT x TAKE_PHOTO_WIDTH so that it
 * is TAKE_PHOTO_WIDTH wide once upright. The saved path goes to the activity's postTakePhoto.
 */
public class SquareCameraContainer extends FrameLayout implements ICameraOperation, IActivityLifiCycle,
        SurfaceHolder.Callback, Camera.PictureCallback {

    private static final String TAG = "SquareCameraContainer";

    private final CameraManager mCameraManager;
    private final SurfaceView mSurfaceView;
    /**
     * True between surfaceCreated and surfaceDestroyed; a camera opened outside that window would
     * have no display to preview on.
     */
    private boolean mSurfaceReady;
    /**
     * The same object CameraManager holds; null means no camera is open here.
     */
    private Camera mCamera;
    private CameraActivity mActivity;
    private PhotoView mPhotoCaptureView;

    public SquareCameraContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The shared instance, so facing and flash chosen here show on whatever option views are
        // bound to it.
        mCameraManager = CameraManager.getInstance(context);
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // This callback is what first opens the camera, through surfaceCreated.
        mSurfaceView.getHolder().addCallback(this);
    }

    public void bindActivity(CameraActivity activity) {
        mActivity = activity;
    }

    /** The capture frame whose area a picture keeps; null keeps the whole picture. */
    public void setPhotoCaptureView(PhotoView photoView) {
        mPhotoCaptureView = photoView;
    }

    @Override
    public void onStart() {
        // Opens here only when the surface already exists; otherwise surfaceCreated will do it.
        if (mSurfaceReady) startPreview();
    }

    @Override
    public void onStop() {
        releaseCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        releaseCamera();
    }

    private void startPreview() {
        // Keeps a repeated call from reopening a camera that is already running.
        if (mCamera != null) return;
        try {
            mCamera = mCameraManager.openCameraFacing(mCameraManager.getCameraFacing());
            Camera.Parameters params = mCamera.getParameters();
            params.setPictureFormat(ImageFormat.JPEG);
            Camera.Size largest = null;
            for (Camera.Size s : params.getSupportedPictureSizes()) {
                // Picks the largest size by pixel area, and ties keep the first. For example,
                // 4000x3000 (12,000,000) beats 4608x2592 (11,943,936).
                if (largest == null || s.width * s.height > largest.width * largest.height) largest = s;
            }
            params.setPictureSize(largest.width, largest.height);
            // The stored flash mode is applied only when this camera lists it. A camera without
            // flash returns null here and is left alone.
            if (params.getSupportedFlashModes() != null
                    && params.getSupportedFlashModes().contains(mCameraManager.getFlashMode())) {
                params.setFlashMode(mCameraManager.getFlashMode());
            }
            mCamera.setParameters(params);
            // Turns the preview a quarter turn so the sensor's landscape image shows upright in a
            // portrait view; pictures keep the sensor's orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "camera can't be opened", e);
            // Any failure releases the partly set-up camera, so mCamera is null again and a later
            // call can retry.
            releaseCamera();
            Toast.makeText(getContext(), "相机无法打开", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean takePicture() {
        if (mCamera == null) return false;
        try {
            // Only the JPEG callback is passed; the encoded picture arrives in onPictureTaken.
            mCamera.takePicture(null, null, this);
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "picture failed", e);
            return false;
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Cropping is skipped when decoding fails or no frame view is attached, so the whole
        // picture is saved.
        if (picture != null && mPhotoCaptureView != null) picture = keepFrameArea(picture);
        String path = FileUtil.getPhotoImgPath();
        if (FileUtil.saveBitmap(picture, path)) {
            mActivity.postTakePhoto(path);
        } else {
            Toast.makeText(getContext(), "照片保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The preview shows the picture turned upright and stretched over the frame view: upright x
     * runs back along the sensor's y, upright y along its x.
     */
    private Bitmap keepFrameArea(Bitmap picture) {
        Rect f = mPhotoCaptureView.getFrameRect();
        // The picture is still in sensor orientation, so its height spans the view's width and its
        // width spans the view's height. For example, a 4000x3000 picture under a 1000x1600 frame
        // view gives sx = 3 and sy = 2.5.
        float sx = (float) picture.getHeight() / mPhotoCaptureView.getWidth();
        float sy = (float) picture.getWidth() / mPhotoCaptureView.getHeight();
        // The upright top maps to sensor x, and the upright right edge maps to sensor y counted
        // back from the bottom. With the frame (100, 500, 900, 1100): x = 500*2.5 = 1250, y = 3000
        // - 900*3 = 300, width = 600*2.5 = 1500, height = 800*3 = 2400.
        Bitmap area = Bitmap.createBitmap(picture, (int) (f.top * sy), (int) (picture.getHeight() - f.right * sx),
                (int) (f.height() * sy), (int) (f.width() * sx));
        Intent intent = mActivity.getIntent();
        // Scaled with height and width swapped, because the area is still a quarter turn from
        // upright.
        return Bitmap.createScaledBitmap(area, intent.getIntExtra("TAKE_PHOTO_HEIGHT", 0),
                intent.getIntExtra("TAKE_PHOTO_WIDTH", 0), true);
    }

    /** Flash auto, on, off in turn, as far as the camera has them. */
    @Override
    public void switchFlashMode() {
        String[] modes = {Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON,
                Camera.Parameters.FLASH_MODE_OFF};
        // An unknown or null mode gives index -1, so the cycle restarts at auto. From off, (2+1) %
        // 3 wraps to auto.
        int i = Arrays.asList(modes).indexOf(mCameraManager.getFlashMode());
        String next = modes[(i + 1) % modes.length];
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            // When the open camera lacks the next mode, neither the camera nor the stored mode
            // changes, so the label stays as it was.
            if (params.getSupportedFlashModes() == null || !params.getSupportedFlashModes().contains(next)) return;
            params.setFlashMode(next);
            mCamera.setParameters(params);
        }
        // With no camera open, the mode is only stored, and the next startPreview applies it.
        mCameraManager.setFlashMode(next);
    }

    @Override
    public void switchCamera() {
        // Toggles between back and front; any other stored facing becomes back.
        mCameraManager.setCameraFacing(mCameraManager.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
        // The old camera must go first, because startPreview returns early while mCamera is set.
        releaseCamera();
        if (mSurfaceReady) startPreview();
    }

    @Override
    public int getZoom() {
        return mCamera == null ? 0 : mCamera.getParameters().getZoom();
    }

    @Override
    public void setZoom(int zoom) {
        if (mCamera == null || !mCamera.getParameters().isZoomSupported()) return;
        Camera.Parameters params = mCamera.getParameters();
        // Clamped to 0..getMaxZoom; for example, 40 with a maximum of 30 sets 30.
        params.setZoom(Math.max(0, Math.min(zoom, params.getMaxZoom())));
        mCamera.setParameters(params);
    }

    @Override
    public int getMaxZoom() {
        return mCamera == null || !mCamera.getParameters().isZoomSupported() ? 0 : mCamera.getParameters().getMaxZoom();
    }

    @Override
    public void releaseCamera() {
        // Clearing the field lets startPreview open again. CameraManager, which holds the same
        // camera, does the actual release.
        mCamera = null;
        mCameraManager.releaseActivityCamera();
    }
}
