/*
 * Two static helpers for the camera screens. One is a probe that opens and frees the camera. The
 * other gives the screen size and its height-to-width rate, in the form doStartPreview's
 * previewRate expects.
 */
package cn.galnevan.app.cordova.system.view.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

/**
 * Screen size and whether the camera can be had.
 */
public class DisplayUtil {

    /**
     * Opens the camera, reads and writes back its parameters, and releases it. Any failure (no
     * camera, in use by another app, permission denied) gives false.
     */
    public static boolean cameraIsCanUse() {
        Camera camera = null;
        try {
            camera = Camera.open();
            // The finally block releases the camera on every path, including after the true return
            // value is fixed.
            camera.setParameters(camera.getParameters());
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) camera.release();
        }
    }

    /** The screen's width (x) and height (y) in pixels. */
    public static Point getScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /** Height divided by width. */
    public static float getScreenRate(Context context) {
        Point p = getScreenMetrics(context);
        // E.g. 1080 x 1920 gives 1.778, which is compared against the camera's landscape
        // width:height.
        return (float) p.y / p.x;
    }
}
