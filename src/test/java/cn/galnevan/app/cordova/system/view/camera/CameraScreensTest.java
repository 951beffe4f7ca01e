/*
 * Exercises the photo screens on Robolectric's camera shadow, with ShadowCameraSensor supplying
 * the picture the sensor sees. setUp registers a back and a front camera, both at orientation 90,
 * and paints an 800x600 scene whose red and green values grow with x and y, so the colours of a
 * saved picture show which sensor region it came from. camera() launches CameraActivity with two
 * size extras, reports the preview surface as created, drains the main looper and presses the
 * shutter. The tests check framed capture with flash on, cropping to a new file,
 * CameraPickActivity's card band, and a camera that cannot be opened, using the BusyCamera shadow.
 */
package cn.galnevan.app.cordova.system.view.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galnevan.app.PageBridge;

import com.vallenix.busapp.R;

import standin.camera.ShadowCameraSensor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/** The photo screens on the host's camera (picture size 800x600, screen 320x470). */
@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest {

    @Before
    public void setUp() {
        // Camera infos are static in the shadow, so they are cleared before camera ids 0 and 1 are
        // added again for facing 0 (back) and 1 (front).
        ShadowCamera.clearCameraInfo();
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(facing, info);
        }
        // The sensor sees red growing along its width and green along its height.
        Bitmap scene = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 600; y++) {
            // Each channel spans 0..255 across the scene: x=0 gives red 0, x=799 gives 255, x=400
            // gives 127; green does the same over y with 599 as the divisor.
            for (int x = 0; x < 800; x++) scene.setPixel(x, y, Color.rgb(x * 255 / 799, y * 255 / 599, 0));
        }
        ShadowCameraSensor.setScene(scene);
    }

    private static CameraActivity camera(String wKey, String hKey, int w, int h) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra(wKey, w).putExtra(hKey, h);
        CameraActivity a = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        // The preview SurfaceView is expected to be the first child of cameraContainer.
        SurfaceView preview = (SurfaceView) ((ViewGroup) a.findViewById(R.id.cameraContainer)).getChildAt(0);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric never creates a real surface, so each registered callback is told the
        // surface exists; the main looper is then idled before the shutter press.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(holder);
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.ib_takephoto).performClick();
        return a;
    }

    private static Bitmap result(Activity a) {
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Decodes the first path in "select_result" after checking that the activity finished with
        // RESULT_OK.
        return BitmapFactory.decodeFile(shadowOf(a).getResultIntent().getStringArrayListExtra("select_result").get(0));
    }

    private static void assertColor(int r, int g, int pixel) {
        // The tolerance of 8 per channel absorbs JPEG rounding.
        assertEquals(r, Color.red(pixel), 8);
        assertEquals(g, Color.green(pixel), 8);
    }

    @Test
    public void captureFrameKeepsTheFramedAreaAtThePhotoSize() {
        assertTrue(DisplayUtil.cameraIsCanUse());
        // A 300x200 photo size is requested, but the kept file below is 200 wide and 300 tall.
        CameraActivity a = camera("TAKE_PHOTO_WIDTH", "TAKE_PHOTO_HEIGHT", 300, 200);
        TextView flash = a.findViewById(R.id.tv_flashlight);
        // Flash is toggled before the assertions, and the label switches to its "on" text.
        flash.performClick();
        assertEquals("闪光灯:开", flash.getText().toString());
        // Frame 256x170 at (32,150) of the 320x470 preview; on the sensor, upright y runs along x
        // and upright x back along y: red 150/470..320/470, green 1-288/320..1-32/320.
        Bitmap kept = BitmapFactory.decodeFile((String) ReflectionHelpers.getField(a, "mPhotoPath"));
        assertEquals(200, kept.getWidth());
        assertEquals(300, kept.getHeight());
        // Worked numbers: red 150/470*255 = 81.4 and 320/470*255 = 173.6, green (1-288/320)*255 =
        // 25.5 and (1-32/320)*255 = 229.5; the corners (1,1) and (198,298) land near 81/25 and
        // 174/230.
        assertColor(81, 25, kept.getPixel(1, 1));
        assertColor(174, 230, kept.getPixel(198, 298));
    }

    @Test
    public void cropGoesToANewFileOfTheCropSize() {
        // The crop keys here replace the TAKE_PHOTO_* keys, so confirm leads to cropping.
        CameraActivity a = camera(CameraActivity.CROP_WIDTH, CameraActivity.CROP_HEIGHT, 300, 200);
        String photo = ReflectionHelpers.getField(a, "mPhotoPath");
        // The first confirm shows the crop view; the second writes the crop and finishes.
        a.findViewById(R.id.ib_confirm).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.camera_cropImageView).getVisibility());
        a.findViewById(R.id.ib_confirm).performClick();
        // The crop goes to a path other than the photo's, so the photo file is left as it was.
        assertNotEquals(photo, shadowOf(a).getResultIntent().getStringArrayListExtra("select_result").get(0));
        Bitmap crop = result(a);
        assertEquals(300, crop.getWidth());
        assertEquals(200, crop.getHeight());
    }

    @Test
    public void cardBandIsTheCentreOfTheUprightPicture() throws Exception {
        // TAG_CAMERA_WITH_RECT selects the mode that keeps only the on-screen band.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraPickActivity.class)
                .putExtra("phone_tag", CameraPickActivity.TAG_CAMERA_WITH_RECT);
        CameraPickActivity a = Robolectric.buildActivity(CameraPickActivity.class, intent).setup().get();
        // Waits until the CameraInterface singleton holds an opened camera that is previewing,
        // since the shutter press depends on it.
        PageBridge.until(() -> {
            Camera cam = ReflectionHelpers.getField(CameraInterface.getInstance(a), "mCamera");
            return cam != null && shadowOf(cam).isPreviewing();
        });
        a.findViewById(R.id.btn_shutter).performClick();
        // Band 320x201 of the screen: 201*800/470 = 342 of the 600x800 upright picture.
        Bitmap band = result(a);
        assertEquals(600, band.getWidth());
        // The 800x600 sensor picture turned upright is 600x800; the 201-pixel band of the
        // 470-pixel screen scales to 201*800/470 = 342.1, so it becomes 342 rows at the full 600
        // width.
        assertEquals(342, band.getHeight());
    }

    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }

        @Implementation
        protected static Camera open(int id) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void cameraInUseIsNotUsable() {
        // cameraIsCanUse reports false when opening throws.
        assertFalse(DisplayUtil.cameraIsCanUse());
        CameraActivity a = camera("TAKE_PHOTO_WIDTH", "TAKE_PHOTO_HEIGHT", 0, 0);
        // Sizes of 0 and an unusable camera leave no photo path, even after the shutter press.
        assertNull(ReflectionHelpers.getField(a, "mPhotoPath"));
        // Exit with a null view finishes the activity with RESULT_CANCELED.
        a.onExitClicked(null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }
}
