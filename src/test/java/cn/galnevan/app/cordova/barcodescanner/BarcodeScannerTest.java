/*
 * Checks the BarcodeScanner plugin end to end through PageBridge. encodeQRCode and exencodeQRCode
 * answer Base64 images; png turns them back into bitmaps and read decodes them with ZXing.
 * scanQRCode starts CaptureActivity, and its result must be handed back to the page's activity
 * before the call's answer can be awaited. The camera info and the sensor scene have to be set
 * before scan runs, because the capture screen previews whatever scene is set once its surface
 * exists.
 */
package cn.galnevan.app.cordova.barcodescanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import cn.galnevan.app.PageBridge;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import standin.camera.ShadowCameraSensor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerTest {

    private static Bitmap png(PageBridge.Result r) {
        // The message is a Base64 string of the encoded image. BitmapFactory returns null when the
        // bytes are not a decodable image, so the size checks that follow would fail on a null
        // pointer.
        byte[] data = Base64.decode((String) r.message, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    private static String read(Bitmap code) throws Exception {
        int w = code.getWidth(), h = code.getHeight();
        int[] px = new int[w * h];
        code.getPixels(px, 0, w, 0, 0, w, h);
        // Feeds the ARGB pixels to ZXing as luminance, binarizes them with HybridBinarizer and
        // decodes a QR code. It throws when no code is found, so an unreadable image fails the
        // test here.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
    }

    @Test
    public void encodedCodesDecodeBackWithAndWithoutBorder() throws Exception {
        PageBridge b = PageBridge.open(null);
        Bitmap plain = png(b.exec("BarcodeScanner", "encodeQRCode", "[\"公交卡 No.1 https://bus/?id=7\",0]"));
        assertEquals(330, plain.getWidth());
        assertEquals(330, plain.getHeight());
        // With 0 as the second argument the 330-pixel square carries no white border, so its very
        // first pixel already lies in a dark finder pattern.
        assertEquals(Color.BLACK, plain.getPixel(0, 0));
        assertEquals("公交卡 No.1 https://bus/?id=7", read(plain));

        Bitmap framed = png(b.exec("BarcodeScanner", "exencodeQRCode", "[\"route 12\",200,20]"));
        assertEquals(200, framed.getWidth());
        // Worked numbers: a width of 200 with a border of 20 leaves 200 - 2*20 = 160 code pixels,
        // from 20 to 179. So (19,19) is border white, (20,20) is the first finder pixel and
        // (180,180) is border again.
        assertEquals(Color.WHITE, framed.getPixel(19, 19));
        assertEquals(Color.BLACK, framed.getPixel(20, 20));
        assertEquals(Color.WHITE, framed.getPixel(180, 180));
        assertEquals("route 12", read(framed));
    }

    /** Starts the scan screen as the page's scan asks for it, its preview surface ready. */
    private static CaptureActivity scan(PageBridge b, String[] id, Intent[] request) {
        // The arrays act as out-parameters: the call id is needed later by await, and the started
        // intent by receiveResult.
        id[0] = b.send("BarcodeScanner", "scanQRCode", "[]");
        request[0] = shadowOf(b.activity).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), b.activity.getPackageManager()
                .resolveActivity(request[0], 0).activityInfo.name);
        CaptureActivity a = Robolectric.buildActivity(CaptureActivity.class, new Intent(request[0])).setup().get();
        SurfaceView preview = (SurfaceView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        // Firing surfaceCreated on every registered callback makes the preview surface ready, so
        // the screen's preview setup that waits on it can run; idle then runs the work it posts.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(preview.getHolder());
        }
        PageBridge.idle();
        return a;
    }

    @Test
    public void scanReadsTheCodeBeforeTheCameraAndBackCancels() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back-facing camera at index 0 gives the capture screen a camera to open.
        ShadowCamera.addCameraInfo(0, info);
        PageBridge b = PageBridge.open(null);
        ShadowCameraSensor.setScene(png(b.exec("BarcodeScanner", "exencodeQRCode", "[\"line:K101\",300,30]")));
        String[] id = new String[1];
        Intent[] request = new Intent[1];
        CaptureActivity a = scan(b, id, request);
        // The code in the scene is read while the screen is set up, so RESULT_OK is already set
        // without any user action.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        shadowOf(b.activity).receiveResult(request[0], shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals("line:K101", b.await(id[0]).message);

        // With no scene there is nothing to decode, so the screen stays open until back is
        // pressed.
        ShadowCameraSensor.setScene(null);
        a = scan(b, id, request);
        a.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        shadowOf(b.activity).receiveResult(request[0], shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        PageBridge.Result r = b.await(id[0]);
        // Status 9 is the ordinal of PluginResult.Status.ERROR.
        assertEquals(9, r.status);
        assertEquals("ERR_USER_CANCEL", new JSONObject((String) r.message).getString("ERRCD"));
    }
}
