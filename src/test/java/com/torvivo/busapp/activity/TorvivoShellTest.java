package com.torvivo.busapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import cn.galnevan.app.PageBridge;
import cn.galnevan.app.fragment.SimplePageFragment;
import cn.galnevan.app.fragment.TabFragment;

import com.torvivo.app.NetConstant;
import com.torvivo.busapp.R;
import com.torvivo.busapp.common.UrlIntercept;
import com.torvivo.commom.http.network.RequestUtil;
import com.torvivo.commom.user.MainSetting;
import com.torvivo.router.activity.NetChooseActivity;
import com.torvivo.router.route.XbRoute;
import com.vallenix.busapp.StartRunner;

import java.security.MessageDigest;
import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import standin.api.ApiServer;

/** The com.torvivo shell's screens, reached through the router, against the city API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TorvivoShellTest {
    private ApiServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StartRunner.startApiServer(0);
        grantAll();
    }

    private void grantAll() throws Exception {
        // Reads the requested permissions from the package info and grants them all, so no screen
        // stops to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The intent the route builds, as navigation hands it on. */
    private Intent routed(String url) {
        // Navigation starts from the application context, so the started intent is recorded on the
        // application's shadow.
        XbRoute.getInstance().build(url).navigation(app);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static WebView web(Fragment page) {
        return (WebView) page.getView().findViewById(R.id.page_webView);
    }

    /**
     * Returns the first tab child that is not hidden, or null when every child is hidden.
     */
    private static SimplePageFragment shownTab(MainActivity home) {
        TabFragment tabs = (TabFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return (SimplePageFragment) f;
            }
        }
        return null;
    }

    /** The next ACTION_VIEW started, skipping other starts. */
    private static Intent viewed(FragmentActivity a) {
        // Drains the started-activity queue, discarding any start that is not ACTION_VIEW, and
        // returns null once the queue is empty.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void homeShowsTheTabsAsksPermissionsAndChecksForAnUpgrade() throws Exception {
        Intent intent = routed("xbapp://m.torvivo.hk/home/home?option=open&url=layout_tab.json");
        // Denying camera and audio makes home ask for exactly those two.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_asset/www/home.html", shadowOf(web(shownTab(home))).getLastLoadedUrl());
        // A volume key is not consumed by home.
        assertFalse(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))); // left to the window
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions));
        grantAll();
        // After the grant the test waits for the upgrade request, which carries VERSION 1.0.0.
        PageBridge.until(() -> server.lastRequest() != null);
        assertEquals("1.0.0", new JSONObject(server.lastRequest()).getString("VERSION"));

        // goHome(2) shows the third tab, and the next line waits for its load before it is
        // checked.
        home.goHome(2);
        shadowOf(Looper.getMainLooper()).idle();
        SimplePageFragment mine = shownTab(home);
        assertEquals("file:///android_asset/www/mine.html", shadowOf(web(mine)).getLastLoadedUrl());
        home.handleJavaScript("onMenuSelect", "2");
        assertEquals("onMenuSelect(\"2\")", shadowOf(web(mine)).getLastEvaluatedJavascript());
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // the same version: no upgrade asked

        // The server now reports 1.0.10 for zhenjx, newer than 1.0.0. A new home shows the upgrade
        // dialog, and confirming it opens cityApi + download/zhenjx-1.0.10.apk.
        server.setVersion("zhenjx", "1.0.10");
        MainActivity outdated = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        PageBridge.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = viewed(outdated);
        assertEquals(server.cityApi() + "download/zhenjx-1.0.10.apk", view.getDataString());
    }

    @Test
    public void aGotoUrlOpensTheBrowserWithDefaultsUnlessTheRouterTakesIt() {
        Intent intent = new Intent(app, MainActivity.class).putExtra(MainActivity.GOTO_URL, "https://m.example/news?id=1");
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(AppBrowserActivity.class.getName(), browser.getComponent().getClassName());
        // A plain https GOTO_URL goes to AppBrowserActivity with _pb=true and _tv=true appended
        // after the existing query.
        assertEquals("https://m.example/news?id=1&_pb=true&_tv=true", browser.getStringExtra(MainActivity.GOTO_URL));
        AppBrowserActivity page = Robolectric.buildActivity(AppBrowserActivity.class, browser).setup().get();
        assertEquals("https://m.example/news?id=1&_pb=true&_tv=true",
                shadowOf((WebView) page.findViewById(R.id.browser_webView)).getLastLoadedUrl());

        home.onNewIntent(new Intent().putExtra(MainActivity.GOTO_URL, "https://m.example/a?_pb=false"));
        // An explicit _pb=false is kept as given, and only _tv=true is added.
        assertEquals("https://m.example/a?_pb=false&_tv=true", shadowOf(home).getNextStartedActivity().getStringExtra(MainActivity.GOTO_URL));
        home.onNewIntent(new Intent().putExtra(MainActivity.GOTO_URL, "xbapp://m.torvivo.hk/webview/webview?url=mine.html"));
        assertEquals(WebActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A local asset URL is not intercepted: the call returns false and starts nothing.
        assertFalse(UrlIntercept.urlIntercept("file:///android_asset/www/home.html", home));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void theWebviewRouteShowsItsPageInWebActivity() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                routed("xbapp://m.torvivo.hk/webview/webview?option=open&url=city-app/login.html")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = web.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // The route's url parameter is loaded from the www assets with _tv=true added.
        assertEquals("file:///android_asset/www/city-app/login.html?_tv=true", shadowOf(web(page)).getLastLoadedUrl());
        web.handleJavaScript("onMenuSelect", "1");
        assertEquals("onMenuSelect(\"1\")", shadowOf(web(page)).getLastEvaluatedJavascript());

        WebActivity login = Robolectric.buildActivity(WebActivity.class,
                routed("xbapp://pop/city-app/login.html?_tv=false")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The pop form keeps the given _tv=false and adds _bbv=false.
        assertEquals("file:///android_asset/www/city-app/login.html?_tv=false&_bbv=false",
                shadowOf(web(login.getSupportFragmentManager().findFragmentById(R.id.fl_content))).getLastLoadedUrl());
    }

    @Test
    public void wrongPathChecksForAnUpgradeWithItsThreeOutcomes() throws Exception {
        WrongPathActivity wrong = Robolectric.buildActivity(WrongPathActivity.class,
                routed("xbapp://m.torvivo.hk/nosuch/page")).setup().get();
        Button update = wrong.findViewById(R.id.btn_update);
        update.performClick();
        // With the same version, the button shows the latest-version text and stops being
        // clickable.
        PageBridge.until(() -> "已是最新版本".contentEquals(update.getText()));
        assertFalse(update.isClickable());

        // Version 2.0 is newer, so the check opens the download link for it.
        server.setVersion("zhenjx", "2.0");
        WrongPathActivity outdated = Robolectric.buildActivity(WrongPathActivity.class).setup().get();
        outdated.findViewById(R.id.btn_update).performClick();
        Intent[] view = new Intent[1];
        PageBridge.until(() -> (view[0] = viewed(outdated)) != null);
        assertEquals(server.cityApi() + "download/zhenjx-2.0.apk", view[0].getDataString());

        // With the server stopped, the check fails, the button shows the failure text, and the
        // back image finishes the screen.
        server.stop();
        WrongPathActivity offline = Robolectric.buildActivity(WrongPathActivity.class).setup().get();
        Button retry = offline.findViewById(R.id.btn_update);
        retry.performClick();
        PageBridge.until(() -> "获取版本信息失败".contentEquals(retry.getText()));
        offline.findViewById(R.id.base_back_img).performClick();
        assertTrue(offline.isFinishing());
    }

    /**
     * Uppercase hex MD5 of the UTF-8 bytes, two digits per byte.
     */
    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    @Test
    public void requestUtilSignsTheSortedNonEmptyParametersWithTheMonthKey() throws Exception {
        // The key is the first 16 hex characters of the MD5 of the salt joined with the English
        // name of the current month, for example "...March" in March.
        String month = new DateFormatSymbols(Locale.ENGLISH).getMonths()[Calendar.getInstance().get(Calendar.MONTH)];
        String key = md5("YOUR_SIGN_SALT" + month).substring(0, 16);
        // EMPTY is dropped, the keys are sorted, OAUTH_APPID is added, and the values are
        // percent-encoded, so "a (b)" becomes a%20%28b%29. The key is appended with no separator
        // before the outer hash.
        Map<Object, Object> params = new HashMap<>();
        params.put("NAME", "a (b)");
        params.put("EMPTY", "");
        params.put("COUNT", 2);
        assertEquals(md5("COUNT=2&NAME=a%20%28b%29&OAUTH_APPID=YOUR_APP_ID" + key), RequestUtil.createSign(app, "UTF-8", params));
    }

    @Test
    public void theNetworkChooserStoresTheApiAndLeavesForLoginAndARestart() {
        ActivityController<NetChooseActivity> screen = Robolectric.buildActivity(NetChooseActivity.class).setup();
        NetChooseActivity choose = screen.get();
        TextView label = choose.findViewById(R.id.text_api);
        assertEquals("当前API是：" + server.cityApi(), label.getText().toString());
        choose.findViewById(R.id.btn_beta).performClick();
        // The beta button stores NET_API_BETA under "api" and updates the label.
        assertEquals(NetConstant.NET_API_BETA, MainSetting.getValue(app, "api", null));
        assertEquals("当前API是：" + NetConstant.NET_API_BETA, label.getText().toString());

        // Only after pause, stop and destroy does the test find the login start, the scheduled
        // restart alarm for LoadingActivity and the killed process.
        screen.pause().stop().destroy();
        Intent login = shadowOf(choose).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), login.getComponent().getClassName());
        // Login opens in WebActivity with its URL flags fixed as shown.
        assertEquals("city-app/login.html?_tv=false&_rv=false&_im=true&_bbv=false", login.getStringExtra("url"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("com.vallenix.busapp.activity.LoadingActivity", restart.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
