/*
 * getInstance gives one shared instance, which holds the open camera in mCamera. The order is
 * doOpenCamera, then doStartPreview once cameraHasOpened has run, then doTakePicture, then
 * doStopCamera; CameraSurfaceView also calls doStopCamera when its surface goes. Each method
 * copies mCamera into a local once, so a stop that clears the field from another thread can't
 * cause a null dereference midway.
 */
package cn.galnevan.app.cordova.system.view.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The back camera of CameraPickActivity: opens it, previews it upright at the sizes that best fit
 * the screen's rate, and takes the picture, turned upright and cut to a centred area when a size
 * is given, into a new JPEG whose path goes to the PickerInterface.
 */
public class CameraInterface {

    private static final String TAG = "CameraInterface";
    /** Sizes whose width:height lies this near the screen's rate count as fitting it. */
    private static final float RATE_TOLERANCE = 0.15f;

    private static CameraInterface sInstance;
    /**
     * volatile so a stop on one thread is seen by the others; null whenever no camera is held.
     */
    private volatile Camera mCamera;

    public interface CamOpenOverCallback {
        void cameraHasOpened();
    }

    public static synchronized CameraInterface getInstance(Context context) {
        if (sInstance == null) sInstance = new CameraInterface();
        return sInstance;
    }

    /** Opens the back camera (any one open before is released) and then calls back, on this thread. */
    public void doOpenCamera(CamOpenOverCallback callback) {
        // Frees a held camera first, as opening one already in use fails. On failure no callback
        // comes, so a caller waiting for cameraHasOpened keeps waiting.
        doStopCamera();
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "camera can't be opened", e);
            return;
        }
        if (mCamera != null) callback.cameraHasOpened();
    }

    /** previewRate is the screen's height:width, which the camera's landscape width:height should match. */
    public void doStartPreview(SurfaceHolder holder, float previewRate) {
        Camera camera = mCamera;
        if (camera == null) return;
        try {
            Camera.Parameters params = camera.getParameters();
            params.setPictureFormat(ImageFormat.JPEG);
            // Picture and preview sizes are each chosen from their own list. An empty list makes
            // bestSize return null; the NullPointerException is caught below and logged, and no
            // preview starts.
            Camera.Size size = bestSize(params.getSupportedPictureSizes(), previewRate);
            params.setPictureSize(size.width, size.height);
            size = bestSize(params.getSupportedPreviewSizes(), previewRate);
            params.setPreviewSize(size.width, size.height);
            camera.setParameters(params);
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "preview can't start", e);
        }
    }

    /** The largest size fitting the rate, or the largest of all when none fits. */
    private static Camera.Size bestSize(List<Camera.Size> sizes, float rate) {
        Camera.Size best = null;
        for (Camera.Size s : sizes) {
            // Trace at rate 1.778: 4000x3000 (1.333, no fit) is taken first. 1920x1080 (fits)
            // replaces it though smaller, and 1600x1200 (no fit) can't displace a fitting best.
            // With a tolerance of 0.15, 1.7 fits 1.778 and 1.6 does not.
            boolean fits = Math.abs((float) s.width / s.height - rate) < RATE_TOLERANCE;
            boolean bestFits = best != null && Math.abs((float) best.width / best.height - rate) < RATE_TOLERANCE;
            if (best == null || (fits && !bestFits)
                    || (fits == bestFits && s.width * s.height > best.width * best.height)) {
                best = s;
            }
        }
        return best;
    }

    /** The picture size: x is the sensor's (landscape) width, y its height. */
    public Point doGetPrictureSize() {
        Camera camera = mCamera;
        // (0, 0) when no camera is open.
        if (camera == null) return new Point();
        Camera.Size size = camera.getParameters().getPictureSize();
        return new Point(size.width, size.height);
    }

    public void doTakePicture(PickerInterface picker) {
        doTakePicture(Integer.MAX_VALUE, Integer.MAX_VALUE, picker);
    }

    /**
     * Keeps the centred w x h of the upright picture (w along the screen's width), at most the
     * whole of it.
     */
    public void doTakePicture(final int w, final int h, final PickerInterface picker) {
        Camera camera = mCamera;
        if (camera == null) return;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                Bitmap raw = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (raw == null) return;
                // The sensor lies a quarter turn back: upright width runs along its height.
                int rw = Math.min(h, raw.getWidth());
                int rh = Math.min(w, raw.getHeight());
                Matrix upright = new Matrix();
                upright.postRotate(90);
                Bitmap area = Bitmap.createBitmap(raw, (raw.getWidth() - rw) / 2, (raw.getHeight() - rh) / 2,
                        rw, rh, upright, true);
                String path = FileUtil.getPhotoImgPath();
                // The picker hears only of a written file; an undecodable picture, a missing path
                // or a failed write ends with no call.
                if (FileUtil.saveBitmap(area, path)) picker.pickImageUrl(path);
            }
        });
    }

    public void doStopCamera() {
        Camera camera = mCamera;
        // Clears the field before releasing so the other methods stop using it first; a second
        // call finds null and does nothing.
        mCamera = null;
        if (camera != null) {
            camera.stopPreview();
            camera.release();
        }
    }
}
