/*
 * Stand-in for the camera device's image sensor, as a Robolectric shadow of android.hardware.Camera.
 * There is no camera on the JVM host: Robolectric's Camera opens, previews and fires its callbacks,
 * but hands over no image bytes. This shadow gives what the lens sees: a scene a run sets with
 * setScene (lying as a phone's sensor lies, a quarter turn back from the upright screen), or plain
 * grey without one, as the JPEG of takePicture at the camera's picture size and as the NV21 frame
 * of setOneShotPreviewCallback at its preview size.
 */
package standin.camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class ShadowCameraSensor extends ShadowCamera {

    private static volatile Bitmap sScene;
    @RealObject
    private Camera camera;

    /** The scene before the lens from now on; null for plain grey. */
    public static void setScene(Bitmap scene) {
        sScene = scene;
    }

    /** Hands the scene at the picture size to jpeg, after the shutter and raw callbacks. */
    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        super.takePicture(shutter, raw, null);
        if (jpeg != null) {
            Camera.Size size = getParameters().getPictureSize();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            image(size.width, size.height).compress(Bitmap.CompressFormat.JPEG, 95, out);
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    /** Hands the next preview frame to callback once, posted on the caller's looper, as a device does. */
    @Implementation
    @Override
    protected void setOneShotPreviewCallback(final Camera.PreviewCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (isPreviewing() && !isReleased()) {
                    Camera.Size size = getParameters().getPreviewSize();
                    callback.onPreviewFrame(nv21(image(size.width, size.height)), camera);
                }
            }
        });
    }

    private static Bitmap image(int width, int height) {
        Bitmap scene = sScene;
        if (scene != null) {
            return Bitmap.createScaledBitmap(scene, width, height, true);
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
