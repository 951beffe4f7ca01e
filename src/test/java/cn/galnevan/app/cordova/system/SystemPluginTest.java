/*
 * Exercises SystemPlugin's actions through PageBridge on the mine.html page. exec returns an
 * action's answer at once, while send returns a callback id that await resolves after the started
 * screen, dialog or service has done its part. The helpers drive each kind of follow-up. run plays
 * a started screen and feeds its result back to the page's activity. dialog, sheetRow and column
 * reach into the latest dialog, shoot takes a picture on the camera screen, and push delivers a
 * payload through the push service. Every cancel must answer status 9 with the exact CANCEL text.
 */
package cn.galnevan.app.cordova.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.galnevan.app.PageBridge;
import cn.galnevan.app.cordova.system.view.camera.CameraActivity;
import cn.galnevan.app.cordova.system.view.dialog.WindowActivity;
import cn.galnevan.app.cordova.system.view.image.PhotoViewActivity;
import cn.galnevan.app.push.ReceivePushIntentService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.vallenix.busapp.R;

import standin.camera.ShadowCameraSensor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.function.Consumer;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import oss.OssServer;

/** SystemPlugin's actions as a page calls them. */
@RunWith(RobolectricTestRunner.class)
public class SystemPluginTest {
    /**
     * The answer is compared as a whole string, so key order and message text must match exactly.
     */
    private static final String CANCEL = "{\"ERRCD\":\"ERR_USER_CANCEL\",\"ERRMSG\":\"user cancel\"}";

    private static void assertCancel(PageBridge.Result r) {
        // 9 is the ordinal of PluginResult.Status.ERROR.
        assertEquals(9, r.status);
        assertEquals(CANCEL, r.message);
    }

    private static View dialog() {
        // Each call reads whichever dialog was shown last, so a test must act on a dialog before
        // the next one opens.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Runs the screen the page started with its intent, and hands its result back to the page. */
    private static <A extends Activity> void run(PageBridge p, Class<A> type, Consumer<A> user) {
        // Takes the next started activity, so screens must be run in the order the page started
        // them.
        Intent started = shadowOf(p.activity).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        A a = Robolectric.buildActivity(type, started).setup().get();
        user.accept(a);
        // Idling first lets work the screen posted settle before its result code and intent are
        // read. receiveResult then routes them through the page's activity to the plugin call
        // waiting on send's id.
        PageBridge.idle();
        shadowOf(p.activity).receiveResult(started, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    @Test
    public void deviceActionsAnswerFromTheDevice() throws Exception {
        PageBridge p = PageBridge.open("mine.html");
        Application app = p.activity.getApplication();
        // Granting the permission lets imei carry the shadow's device id.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
        JSONObject info = JSON.parseObject((String) p.exec("SystemPlugin", "getDeviceInfo", "[]").message);
        assertEquals(PushManager.getInstance().getClientid(app), info.getString("cid"));
        assertEquals("861234567890123", info.getString("imei"));
        // mobile joins device, model and release with semicolons and ends in a Net: part whose
        // value is left unchecked.
        assertTrue(info.getString("mobile").startsWith(Build.DEVICE + ";" + Build.MODEL + ";" + Build.VERSION.RELEASE + ";Net:"));
        assertEquals(info.getString("cid"), p.exec("SystemPlugin", "getPushCID", "[]").message);
        assertEquals(Build.VERSION.RELEASE, p.exec("SystemPlugin", "getOSVersion", "[]").message);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network makes getNetworkType answer 2.0, which is a Double rather than
        // an int.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2.0, p.exec("SystemPlugin", "getNetworkType", "[]").message);

        File cached = new File(app.getExternalCacheDir(), "page.tmp");
        assertTrue(cached.createNewFile());
        assertTrue(p.exec("SystemPlugin", "cleanCache", "[]").ok());
        // The file may still exist when cleanCache answers, so the test waits for it to go instead
        // of checking at once.
        PageBridge.until(() -> !cached.exists());
    }

    private static double brightness(PageBridge p) {
        // The message is a Double, so this cast fails if another type comes back.
        return (Double) p.exec("SystemPlugin", "getWindowsBrightness", "[]").message;
    }

    @Test
    public void brightnessActionsSetRaiseAndResetTheWindowAndTheAutoMode() throws Exception {
        PageBridge p = PageBridge.open("mine.html");
        SystemPlugin plugin = (SystemPlugin) ReflectionHelpers.<CordovaWebView>getField(p.page, "appView").getPluginManager().getPlugin("SystemPlugin");
        // 51 is written to the window and read back unchanged as 51.0.
        assertTrue(p.exec("SystemPlugin", "setWindowsBrightness", "[51]").ok());
        assertEquals(51.0, brightness(p), 0.0);
        assertTrue(p.exec("SystemPlugin", "improveBrightness", "[]").ok());
        // originalBrightness returns to the level set before the raise, 51 here, and idle then
        // lets the last step land.
        PageBridge.until(() -> plugin.screenBrightness.originalBrightness == 51); // the ramp is over
        PageBridge.idle();
        // The raised level ends near 200, within a tolerance of 3.
        assertEquals(200, brightness(p), 3);
        assertTrue(p.exec("SystemPlugin", "resetBrightness", "[]").ok());
        // Reset is complete once the window's screenBrightness is negative, Android's value for
        // following the system level. The change can arrive after the answer, hence the wait.
        PageBridge.until(() -> p.activity.getWindow().getAttributes().screenBrightness < 0);
        assertTrue(p.exec("SystemPlugin", "setAutoBrightness", "[true]").ok());
        assertEquals("true", p.exec("SystemPlugin", "isAutoBrightness", "[]").message);
    }

    private static void cameraReady() {
        // Clearing first keeps cameras added by earlier tests out. One camera at index 0 mounted
        // at 90 degrees, plus a blank 800 by 600 scene, gives the camera screen something to
        // preview and capture.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        ShadowCameraSensor.setScene(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
    }

    /** Takes a picture on the camera screen and confirms it. */
    private static void shoot(CameraActivity a) {
        // The preview is the first child of cameraContainer. Its callbacks get surfaceCreated so
        // the preview can start before the shutter is pressed.
        SurfaceView preview = (SurfaceView) ((ViewGroup) a.findViewById(R.id.cameraContainer)).getChildAt(0);
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(preview.getHolder());
        }
        PageBridge.idle();
        // Taking and then confirming the picture makes the screen finish with the photo as its
        // result.
        a.findViewById(R.id.ib_takephoto).performClick();
        a.findViewById(R.id.ib_confirm).performClick();
    }

    /** The sheet's rows: camera, album, then cancel. */
    private static TextView sheetRow(int i) {
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0);
        // Example: i = 1 reads the second child of the first group, the album row; i = 2 reads the
        // root's second child, the cancel row.
        return (TextView) (i < 2 ? ((ViewGroup) root.getChildAt(0)).getChildAt(i) : root.getChildAt(1));
    }

    @Test
    public void choosePhotoOffersCameraOrAlbumAndAnswersThePathsOrCancel() {
        cameraReady();
        PageBridge p = PageBridge.open("mine.html");
        // The first number, 3, becomes the album's max_select_count.
        String id = p.send("SystemPlugin", "doChoosePhoto", "[3,0,0]");
        assertEquals("从手机相册获取", sheetRow(1).getText().toString());
        sheetRow(1).performClick();
        ArrayList<String> picked = new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg"));
        Intent album = shadowOf(p.activity).getNextStartedActivity();
        // The album returns its picks under select_result, and the page gets them back as a JSON
        // array in the same order.
        shadowOf(p.activity).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        assertEquals(3, album.getIntExtra("max_select_count", 0));
        assertEquals(picked, JSON.parseArray((String) p.await(id).message, String.class));

        id = p.send("SystemPlugin", "doChoosePhoto", "[1,0,0]");
        // Cancelling from the sheet answers cancel without starting any screen.
        sheetRow(2).performClick();
        assertCancel(p.await(id));
        id = p.send("SystemPlugin", "doChoosePhoto", "[1,0,0]");
        sheetRow(0).performClick();
        // Leaving the camera screen with its exit button also answers cancel.
        run(p, CameraActivity.class, a -> a.onExitClicked(null));
        assertCancel(p.await(id));
    }

    @Test
    public void takePhotoByAreaAnswersThePathOfThePhotoInTheFrame() {
        cameraReady();
        PageBridge p = PageBridge.open("mine.html");
        // The photo is cropped to exactly the 300 by 200 frame out of the 800 by 600 scene.
        String id = p.send("SystemPlugin", "takePhotoByArea", "[300,200]");
        run(p, CameraActivity.class, SystemPluginTest::shoot);
        // The answer is a JSON string holding the photo's path.
        String path = JSON.parseObject((String) p.await(id).message, String.class);
        assertTrue(new File(path).isFile());
        Bitmap photo = BitmapFactory.decodeFile(path);
        assertEquals(300, photo.getWidth());
        assertEquals(200, photo.getHeight());
    }

    private static NumberPicker column(String tag) {
        return (NumberPicker) dialog().findViewWithTag(tag);
    }

    private static String shown(String tag) {
        // Displayed values are the column's labels, indexed by its current value.
        return column(tag).getDisplayedValues()[column(tag).getValue()];
    }

    @Test
    public void chooseCityOpensOnTheAreaCodeAndAnswersTheAddressOrCancel() {
        PageBridge p = PageBridge.open("mine.html");
        // An empty area code opens the picker on 浙江省 杭州市 下城区, and submitting answers the three
        // codes and names of that area.
        String id = p.send("SystemPlugin", "doChooseCity", "[\"\"]");
        assertEquals("浙江省 杭州市 下城区", shown("options1") + " " + shown("options2") + " " + shown("options3"));
        dialog().findViewWithTag("submit").performClick();
        JSONObject a = JSON.parseObject((String) p.await(id).message);
        assertEquals("330000 浙江省 330100 杭州市 330103 下城区", a.getString("pCode") + " " + a.getString("pName") + " "
                + a.getString("cCode") + " " + a.getString("cName") + " " + a.getString("aCode") + " " + a.getString("aName"));

        id = p.send("SystemPlugin", "doChooseCity", "[\"440305\"]");
        assertEquals("广东省 深圳市 南山区", shown("options1") + " " + shown("options2") + " " + shown("options3"));
        // Moving the district column to index 0 picks the first district of 深圳市, whose code 440303
        // replaces 440305 in the answer.
        column("options3").setValue(0);
        dialog().findViewWithTag("submit").performClick();
        assertEquals("440303", JSON.parseObject((String) p.await(id).message).getString("aCode"));
        id = p.send("SystemPlugin", "doChooseCity", "[\"330103\"]");
        // Cancel dismisses the picker with the cancel answer.
        dialog().findViewWithTag("cancel").performClick();
        assertCancel(p.await(id));
    }

    private static void push(Application app, String payload) {
        // deliver must accept the payload and start the receiving service. That service is then
        // built from its start intent and handled directly, and idle runs the JavaScript call it
        // posts.
        assertTrue(PushManager.getInstance().deliver(app, payload.getBytes(StandardCharsets.UTF_8)));
        Robolectric.buildIntentService(ReceivePushIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        PageBridge.idle();
    }

    @Test
    public void pushListenersCallThePageFunctionOfTheirTidUntilUnregistered() {
        PageBridge p = PageBridge.open("mine.html");
        Application app = p.activity.getApplication();
        // Clearing removes the service start made by the host, so getNextStartedService in push
        // returns the push's own intent.
        shadowOf(app).clearStartedServices(); // the push service the host started
        p.send("SystemPlugin", "registerPushListener", "[\"90101\",\"onTicket\"]");
        p.send("SystemPlugin", "registerPushListener", "[\"7001\",\"onNews\"]");
        String ticket = "{\"tid\":\"90101\",\"message\":\"paid\",\"order\":5}";
        push(app, ticket);
        // For tid 90101 the page function gets the whole payload as one quoted string; for 7001 it
        // gets only the message value.
        assertEquals("onTicket(" + JSON.toJSONString(ticket) + ")", p.lastJs());
        push(app, "{\"tid\":\"7001\",\"message\":\"hello\"}");
        assertEquals("onNews(\"hello\")", p.lastJs());
        // Tid 7002 has no listener, so nothing runs and the last script is still the onNews call.
        push(app, "{\"tid\":\"7002\",\"message\":\"other\"}");
        assertEquals("onNews(\"hello\")", p.lastJs());
        assertTrue(p.exec("SystemPlugin", "unRegisterPushListener", "[\"7001\"]").ok());
        // After unregistering, tid 7001 reaches no function either.
        push(app, "{\"tid\":\"7001\",\"message\":\"late\"}");
        assertEquals("onNews(\"hello\")", p.lastJs());
    }

    @Test
    public void imageViewerAndWindowPageShowTheirContentAndAnswerCancelWhenClosed() {
        PageBridge p = PageBridge.open("mine.html");
        // The argument is a JSON string that itself holds a JSON array of two image paths, one
        // bare and one file URL; each becomes a page.
        String id = p.send("SystemPlugin", "viewImageList", "[\"[\\\"/sdcard/a.jpg\\\",\\\"file:///sdcard/b.png\\\"]\"]");
        run(p, PhotoViewActivity.class, a -> {
            ViewPager pager = (ViewPager) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(2, pager.getAdapter().getCount());
            // Tapping a page closes the viewer, which answers cancel.
            pager.getChildAt(0).performClick();
        });
        assertCancel(p.await(id));

        // The xbapp scheme is loaded from the app's asset www folder, and 0.8 sets the window
        // width as a fraction of the display.
        id = p.send("SystemPlugin", "openWindowUrl", "[\"xbapp://home.html\",0.8,0.5]");
        run(p, WindowActivity.class, a -> {
            assertEquals("file:///android_asset/www/home.html", shadowOf((android.webkit.WebView) a.findViewById(R.id.window_webView)).getLastLoadedUrl());
            // Example: on a 480-pixel-wide display, (int) (480 * 0.8) gives a window width of 384.
            assertEquals((int) (a.getWindowManager().getDefaultDisplay().getWidth() * 0.8), a.getWindow().getAttributes().width);
            a.findViewById(R.id.window_cancel_btn).performClick();
        });
        assertCancel(p.await(id));
    }

    @Test
    public void openBrowserViewsTheUrlAndCloseAppEndsTheProcess() {
        PageBridge p = PageBridge.open("mine.html");
        p.send("SystemPlugin", "openBrowser", "[\"https://example.com/news\"]");
        Intent view = shadowOf(p.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());

        // exitStatus runs the call and reports the status it exits with, 0 here. closeApp also
        // finishes the activity and kills the process.
        assertEquals(0, PageBridge.exitStatus(() -> p.send("SystemPlugin", "closeApp", "[]")));
        assertTrue(p.activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void uploadFilesStoresEachFileInTheBucketAndAnswersThePathsStored() throws Exception {
        int port = OssServer.start(0);
        PageBridge p = PageBridge.open("mine.html");
        File a = new File(p.activity.getCacheDir(), "a.jpg");
        File b = new File(p.activity.getCacheDir(), "b.jpg");
        Files.write(a.toPath(), "photo a".getBytes(StandardCharsets.UTF_8));
        Files.write(b.toPath(), "photo b".getBytes(StandardCharsets.UTF_8));
        // File a has no ossPath and goes under ossFolder as photos/a.jpg. b's ossPath, id/b.jpg,
        // is used as is without the folder. The missing /no/c.jpg is skipped.
        String req = "{\"endpoint\":\"http://127.0.0.1:" + port + "\",\"bucket\":\"bus-user\",\"ossFolder\":\"photos\",\"files\":["
                + "{\"filePath\":\"" + a + "\"},{\"ossPath\":\"id/b.jpg\",\"filePath\":\"" + b + "\"},{\"filePath\":\"/no/c.jpg\"}]}";
        Object stored = p.exec("SystemPlugin", "uploadFiles", "[" + JSON.toJSONString(req) + "]").message;
        // The answer lists the local paths of the stored files only. They are compared as sets so
        // that order does not matter.
        assertEquals(new HashSet<>(Arrays.asList(a.getPath(), b.getPath())), new HashSet<>(JSON.parseArray((String) stored, String.class)));
        assertArrayEquals(Files.readAllBytes(a.toPath()), OssServer.object("bus-user", "photos/a.jpg"));
        assertArrayEquals(Files.readAllBytes(b.toPath()), OssServer.object("bus-user", "id/b.jpg"));
        // Without a folder a file goes under its name.
        String bare = "{\"endpoint\":\"http://127.0.0.1:" + port + "\",\"bucket\":\"bus-user\",\"files\":[{\"filePath\":\"" + a + "\"}]}";
        assertEquals(JSON.toJSONString(Arrays.asList(a.getPath())), p.exec("SystemPlugin", "uploadFiles", "[" + JSON.toJSONString(bare) + "]").message);
        assertArrayEquals(Files.readAllBytes(a.toPath()), OssServer.object("bus-user", "a.jpg"));

        // The keys set here outlast this call, so the finally block re-initialises AliOSSControl
        // from the application so that later uploads sign with the real keys.
        AliOSSControl.init(OssServer.ACCESS_KEY, "WRONG_SECRET");
        try {
            // New object paths keep the objects stored earlier from satisfying the null check.
            req = req.replace("photos", "wrong").replace("id/b.jpg", "wrong/b.jpg");
            // With every upload rejected, the answer is an empty array, not an error.
            assertEquals("[]", p.exec("SystemPlugin", "uploadFiles", "[" + JSON.toJSONString(req) + "]").message);
            assertTrue(OssServer.answers().contains("PUT /bus-user/wrong/b.jpg SignatureDoesNotMatch"));
            assertNull(OssServer.object("bus-user", "wrong/a.jpg"));
        } finally {
            AliOSSControl.init(p.activity.getApplication());
        }
    }
}
