/*
 * Opens mine.html through PageBridge and calls each ThirdPartyPlugin action as the page's script
 * would, with Robolectric shadows standing in for installed apps, dialogs, toasts and started
 * activities. Actions that answer at once go through exec. Actions that finish only after a
 * dialog, another screen or a worker thread are sent, then settled or awaited by callback id.
 * Failures carry a JSON message whose ERRCD errcd extracts. Which share targets and payment
 * channels exist depends on the packages a test installs in the shadow package manager, and
 * nothing is installed at the start of a test.
 */
package com.torvivo.busapp.framework.cordova.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.galnevan.app.PageBridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alipay.sdk.app.PayTask;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torvivo.busapp.R;
import com.torvivo.busapp.framework.netease.SimpleArticleActivity;
import com.torvivo.busapp.framework.netease.SimplePicSetGalleryActivity;
import com.torvivo.commom.utils.ViewUtil;
import com.vallenix.busapp.wxapi.WXPayEntryActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Each ThirdPartyPlugin action as a page calls it through the Cordova bridge. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyPluginTest {
    /**
     * The plugin's service name on the bridge, and the package the plugin looks for to decide
     * whether WeChat is installed.
     */
    static final String TP = "ThirdPartyPlugin", WECHAT = "com.tencent.mm";
    Application app;
    PageBridge b;

    @Before
    public void open() {
        app = RuntimeEnvironment.getApplication();
        // A fresh page for every test, so callback ids and page state do not carry over between
        // tests.
        b = PageBridge.open("mine.html");
    }

    /**
     * Registers a bare package in the shadow package manager, which is enough for the plugin's
     * installed-app checks to see it.
     */
    void install(String pkg) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    /**
     * Packs the arguments into the JSON array the bridge expects and returns the action's answer.
     */
    PageBridge.Result exec(String action, Object... args) {
        return b.exec(TP, action, new org.json.JSONArray(Arrays.asList(args)).toString());
    }

    /** Sends an action that answers nothing (or not yet) and runs what it started. */
    String sendAndSettle(String action, Object... args) throws Exception {
        // send returns the callback id without waiting; the short sleep lets worker threads run,
        // and idle then runs what they posted to the main thread.
        String id = b.send(TP, action, new org.json.JSONArray(Arrays.asList(args)).toString());
        Thread.sleep(300);
        PageBridge.idle();
        return id;
    }

    /**
     * Asserts the call failed, then reads ERRCD from the JSON error message.
     */
    static String errcd(PageBridge.Result r) {
        assertFalse(String.valueOf(r), r.ok());
        return JSON.parseObject((String) r.message).getString("ERRCD");
    }

    /** The next activity started (by the main thread or a worker's post), waiting up to 5 s. */
    Intent nextStarted() {
        Intent[] next = new Intent[1];
        // Assignment inside the lambda goes through a one-element array, since a lambda can only
        // capture effectively final locals.
        PageBridge.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void listsSharesToInstalledAppsAndSharesThroughTheChooserOrOnePlatform() throws Exception {
        // With no apps installed there is nothing to share to.
        assertEquals("[]", exec("getShareSupportList").message);
        install(WECHAT);
        JSONArray list = JSON.parseArray((String) exec("getShareSupportList").message);
        // Installing WeChat alone adds two targets, with the timeline second.
        assertEquals(2, list.size());
        assertEquals("wechatToTimeline", list.getJSONObject(1).getString("platform"));

        // no picture given: the app icon is shared with the link
        String id = b.send(TP, "doOnekeyShare", "[\"Line 5\",\"sub\",null,\"http://127.0.0.1/l5\"]");
        // Runs the main thread until the chooser dialog is up.
        PageBridge.idle();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Picking the first item completes the share, so the awaited callback succeeds and a toast
        // reports it.
        shadowOf(chooser).clickOnItem(0);
        assertTrue(b.await(id).ok());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        Intent sent = nextStarted();
        assertEquals(WECHAT, sent.getPackage());
        assertEquals("Line 5", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://127.0.0.1/l5"));
        // The stream points at a file on disk that the plugin wrote, and a length above 0 shows
        // the image was actually saved.
        assertTrue(new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        // the page's user cancels the chooser
        id = b.send(TP, "doOnekeyShare", "[\"t\",\"s\",\"http://127.0.0.1/p.png\",\"http://127.0.0.1/\"]");
        PageBridge.idle();
        // The negative button dismisses the chooser and answers the page with ERR_USER_CANCEL.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("ERR_USER_CANCEL", errcd(b.await(id)));

        String info = "{\"mainTitle\":\"m\",\"subTitle\":\"s\",\"cover\":\"http://127.0.0.1/c.png\",\"url\":\"http://127.0.0.1/u\"}";
        assertTrue(exec("shareToPlatform", "wechatToTimeline", info).ok());
        assertTrue(nextStarted().getStringExtra(Intent.EXTRA_TEXT).contains("http://127.0.0.1/u"));
        // A platform whose app is not installed fails with a plain message instead of an error
        // object.
        assertEquals("分享失败", exec("shareToPlatform", "qqToFriend", info).message);
    }

    @Test
    public void signInNeedsTheAppOfItsPlatformOrToastsAndFails() throws Exception {
        // Only QQ is installed, so the WeChat sign-in is refused at once with a toast.
        install("com.tencent.mobileqq");
        assertEquals("AUTH_FAILURE", errcd(exec("doAuthorizedLogin", "Wechat")));
        assertEquals("您未安装此应用，无法登录", ShadowToast.getTextOfLatestToast());
        // QQ's sign-in goes on to the platform (whose stand-in answers an error of its own)
        assertEquals("获取用户信息失败(8)", JSON.parseObject((String) exec("doAuthorizedLogin", "QQ").message).getString("ERRMSG"));
    }

    @Test
    public void paysThroughTheEnabledChannelsAndAnswersCancelFailureAndUnknownChannel() throws Exception {
        // Without WeChat installed only ALIPAY is offered.
        assertEquals("[\"ALIPAY\"]", exec("getPaymentSupportList").message);
        String order = "app_id=2021&biz_content=%7B%22out_trade_no%22%3A%22T1%22%7D&sign=x";
        // By default PayTask answers as if the user cancelled; answerNextPaid turns only the next
        // call into a success.
        assertEquals("ERR_USER_CANCEL", errcd(exec("doPayment", "ALIPAY", order)));
        PageBridge.idle();
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        PayTask.answerNextPaid();
        assertTrue(exec("doPayment", "ALIPAY", order).ok());
        PageBridge.idle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // A channel the plugin does not know fails as a payment failure.
        assertEquals("PAYMENT_FAILURE", errcd(exec("doPayment", "UNIONPAY", order)));
        PageBridge.idle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // WeChat pay is disabled until WeChat is installed; then WeChat answers through the entry screen
        String wx = "{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"wx20\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}";
        assertEquals("PAYMENT_FAILURE", errcd(exec("doPayment", "WXPAY", wx)));
        String warning = "未安装微信，无法使用微信支付";
        // The warning toast is shown from another thread after the call returns, so the test waits
        // for it.
        PageBridge.until(() -> ShadowToast.showedToast(warning));
        install(WECHAT);
        assertEquals(2, JSON.parseArray((String) exec("getPaymentSupportList").message).size());
        WXAPIFactory.answerNextPaid();
        // The WeChat payment does not answer at once, so it is sent, and the result is read later
        // through its callback id.
        String id = sendAndSettle("doPayment", "WXPAY", wx);
        Intent answer = nextStarted();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Building the entry screen with the intent delivers the paid result, which completes the
        // pending callback.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        assertTrue(b.await(id).ok());
        // A payment object lacking the other fields fails before anything is started.
        assertEquals("PAYMENT_FAILURE", errcd(exec("doPayment", "WXPAY", "{\"appid\":\"wx1\"}")));
    }

    @Test
    public void recordsEventsToUmengAndShowsNoMapLine() throws Exception {
        sendAndSettle("doRecordEvent", "line_query", "{\"line\":5,\"dir\":\"up\"}", 3);
        sendAndSettle("doMapBusLineShow", "5路", 0, 120.1, 30.2);
        // Exactly one Umeng event is counted, the recorded one.
        assertEquals(1, PageBridge.umengEventsCounted(app));
    }

    @Test
    public void listsNewsAndOpensEachKindOfItem() throws Exception {
        // The third argument drops videos; the list holds exactly one video, so the filtered list
        // is one shorter.
        JSONArray all = JSON.parseArray((String) exec("getNewsList", "recommend", 0, false).message);
        JSONArray noVideos = JSON.parseArray((String) exec("getNewsList", "recommend", 0, true).message);
        assertEquals(all.size() - 1, noVideos.size());
        assertFalse(noVideos.toString().contains("\"video\""));
        PageBridge.Result unknown = exec("getNewsList", "sports", 0, true);
        // An unknown channel name answers an error.
        assertFalse(unknown.ok());

        // The first three items are an article, a picture set and a video, in that order, and each
        // opens its own screen.
        Class<?>[] pages = {SimpleArticleActivity.class, SimplePicSetGalleryActivity.class,
                com.netease.youliao.newsfeeds.ui.core.details.DefaultMoreVideosActivity.class};
        for (int i = 0; i < 3; i++) {
            sendAndSettle("openNewsDetail", all.getJSONObject(i).toJSONString());
            Intent open = nextStarted();
            assertEquals(pages[i].getName(), open.getComponent().getClassName());
            // The first two screens share SimpleArticleActivity, so both can be built and checked
            // for the item's title and content.
            if (i < 2) {
                SimpleArticleActivity page = (SimpleArticleActivity) Robolectric
                        .buildActivity(pages[i].asSubclass(SimpleArticleActivity.class), open).setup().get();
                assertEquals(all.getJSONObject(i).getString("title"),
                        ((TextView) page.findViewById(R.id.news_title)).getText().toString());
                assertEquals(all.getJSONObject(i).getString("content"),
                        ((TextView) page.findViewById(R.id.news_content)).getText().toString());
            }
        }
    }

    @Test
    public void rendersTheTicketFromItsImagesThenSavesOrSharesIt() throws Exception {
        // A 40 by 40 PNG, served for any path ending in .png, while every other path answers 404.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/", x -> {
            boolean found = x.getRequestURI().getPath().endsWith(".png");
            // A length of -1 sends the headers with no body.
            x.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
            if (found) x.getResponseBody().write(png.toByteArray());
            x.close();
        });
        images.start();
        String base = "http://127.0.0.1:" + images.getAddress().getPort() + "/";
        String template = "{\"pic\":\"" + base + "pic.png\",\"qrcode\":\"" + base + "qr.png\",\"title\":\"周末专线\","
                + "\"subTitle\":\"公园\",\"day\":\"12\",\"week\":\"周六\",\"date\":\"2024-06\"}";
        try {
            // Arguments are the ticket id, width, height and template; the answer is the saved
            // file's path.
            PageBridge.Result saved = exec("downloadTemplatePicture", "t1", "600", "800", template);
            File file = new File(Environment.getExternalStorageDirectory(), "zjxPic/t1.jpg");
            assertEquals(file.getAbsolutePath(), saved.message);
            Bitmap ticket = BitmapFactory.decodeFile(file.getPath());
            // A requested 600 by 800 comes out as 300 by 400 dp in pixels, half the numbers read
            // as dp.
            assertEquals(ViewUtil.dp2px(app, 300), ticket.getWidth());
            assertEquals(ViewUtil.dp2px(app, 400), ticket.getHeight());
            // the date line, last of what the ticket fills, shows inside it at both sizes pages ask for
            for (int[] size : new int[][] {{ticket.getWidth(), ticket.getHeight()}, {ViewUtil.dp2px(app, 375), ViewUtil.dp2px(app, 500)}}) {
                // Lays out the ticket view at an exact size, as the plugin must, to see where its
                // last line ends.
                View drawn = LayoutInflater.from(app).inflate(R.layout.draw_view, null, false);
                drawn.measure(View.MeasureSpec.makeMeasureSpec(size[0], View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(size[1], View.MeasureSpec.EXACTLY));
                drawn.layout(0, 0, size[0], size[1]);
                View date = drawn.findViewById(R.id.date_time);
                int bottom = date.getBottom();
                // Adds each ancestor's top up to the root, turning the date's bottom into root
                // coordinates for the bounds check.
                for (View v = (View) date.getParent(); v != drawn; v = (View) v.getParent()) bottom += v.getTop();
                assertTrue(date.getHeight() + " " + bottom, date.getHeight() > 0 && bottom <= size[1]);
            }

            install(WECHAT);
            assertTrue(exec("shareTemplatePicture", "wechatToFriend", "t1", "600", "800", template).ok());
            // The share intent carries an image rather than text.
            assertEquals("image/*", nextStarted().getType());

            // a template whose picture can't be fetched is refused and saves no ticket; so is one without its qrcode
            assertEquals("模板图片获取失败", exec("downloadTemplatePicture", "t2", "600", "800", template.replace("pic.png", "gone")).message);
            assertFalse(new File(file.getParentFile(), "t2.jpg").exists());
            // A template with only a picture lacks the qrcode and fields and fails as a system
            // error.
            assertEquals("ERR_SYSTEM_ERROR", errcd(exec("downloadTemplatePicture", "t3", "600", "800", "{\"pic\":\"" + base + "pic.png\"}")));
        } finally {
            // Stops the image server even if an assertion fails.
            images.stop(0);
        }
    }
}
