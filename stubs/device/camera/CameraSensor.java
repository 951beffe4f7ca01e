/*
 * Stand-in for the camera device's image sensor. There is no camera on the JVM host: the host's
 * android.hardware.Camera opens, previews and fires its picture callbacks, but hands over no image
 * bytes. This class is what the lens sees: a scene a run sets (lying as a phone's sensor lies, a
 * quarter turn back from the upright screen), or plain grey without one, given as the JPEG of a
 * picture and as NV21 preview frames, each at the camera's current size.
 */
package device.camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;

import java.io.ByteArrayOutputStream;

public final class CameraSensor {

    private static Bitmap sScene;

    private CameraSensor() {
    }

    /** The scene before the lens from now on; null for plain grey. */
    public static void setScene(Bitmap scene) {
        sScene = scene;
    }

    /**
     * Takes a picture with camera and hands its JPEG to jpeg: the camera's own bytes where it gives
     * any, else the scene at the camera's picture size.
     */
    public static void takePicture(Camera camera, final Camera.PictureCallback jpeg) {
        final Camera.Size size = camera.getParameters().getPictureSize();
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                if (data == null || data.length == 0) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    image(size.width, size.height).compress(Bitmap.CompressFormat.JPEG, 95, out);
                    data = out.toByteArray();
                }
                jpeg.onPictureTaken(data, c);
            }
        });
    }

    /**
     * Hands the scene at camera's preview size to callback as one NV21 preview frame, posted on the
     * caller's looper, as Camera.setOneShotPreviewCallback does on a device.
     */
    public static void requestPreviewFrame(final Camera camera, final Camera.PreviewCallback callback) {
        final Camera.Size size = camera.getParameters().getPreviewSize();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                callback.onPreviewFrame(nv21(image(size.width, size.height)), camera);
            }
        });
    }

    private static Bitmap image(int width, int height) {
        if (sScene != null) {
            return Bitmap.createScaledBitmap(sScene, width, height, true);
        }
        Bitmap grey = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.GRAY);
        return grey;
    }

    /** Full-size Y plane, then V and U interleaved for each 2x2 block. */
    private static byte[] nv21(Bitmap image) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] argb = new int[w * h];
        image.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] yuv = new byte[w * h + 2 * ((w + 1) / 2) * ((h + 1) / 2)];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int c = argb[j * w + i];
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                yuv[j * w + i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((j & 1) == 0 && (i & 1) == 0) {
                    int uv = w * h + (j / 2) * 2 * ((w + 1) / 2) + i;
                    yuv[uv] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    yuv[uv + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return yuv;
    }
}
