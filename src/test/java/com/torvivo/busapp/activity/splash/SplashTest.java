/*
 * Drives SplashActivity under Robolectric against a local API server that each test starts afresh.
 * The tests cover first-run routing to the guide, a running server ad with its countdown, skip
 * button and tap, the fallback home when no ad runs or the server is gone or late, HttpManager's
 * error delivery, and the presenter's day-window checks. Activities are built through setup(), so
 * their requests are already out when the call returns. Work that other threads deliver is awaited
 * with PageBridge.until, and timed steps are reached by advancing the main looper's clock. Every
 * started intent is taken from the shadow one at a time.
 */
package com.torvivo.busapp.activity.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.galnevan.app.PageBridge;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.torvivo.busapp.R;
import com.torvivo.busapp.activity.MainActivity;
import com.torvivo.busapp.bean.AdvertiseResponse;
import com.torvivo.commom.http.HttpManager;
import com.torvivo.commom.http.callback.SimpleCallBack;
import com.torvivo.commom.http.exception.HttpServiceException;
import com.torvivo.commom.user.MainSetting;
import com.vallenix.busapp.StartRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import standin.api.ApiServer;

/**
 * The com.torvivo splash: guide on the first run, then server ads, network ads or home. Its own
 * sandbox (graphics mode): Umeng keeps the first app it is given for the rest of the process.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashTest {
    /**
     * Started before every test and stopped after it, so each test begins with the server's
     * default ad list and any setAds change stays within that test.
     */
    private ApiServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, so tests never collide over a fixed one.
        server = StartRunner.startApiServer(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Advances the paused main looper's clock by ms and runs everything that falls due in that
     * span, so countdowns and timeouts fire without real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * setup() runs create, start and resume before it returns the activity.
     */
    private static SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Takes and removes the next recorded start, or returns null if none is left, so a second call
     * after one start gives null.
     */
    private static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * The skip button becoming visible is the sign that an ad was actually put on screen.
     */
    private static boolean adShown(SplashActivity s) {
        return s.findViewById(R.id.btn_jump).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theFirstRunStoresItAndRoutesToTheGuide() {
        // A fresh application's settings still mark the first run.
        assertTrue(MainSetting.getAppOpenFirst(app));
        SplashActivity s = splash();
        assertEquals("com.vallenix.busapp.activity.GuideActivity", started(s).getComponent().getClassName());
        assertTrue(s.isFinishing());
        assertFalse(MainSetting.getAppOpenFirst(app));
    }

    @Test
    public void aServerAdInItsDaysShowsWithTheCountdownAndLeadsHome() throws Exception {
        // Clearing the first-run mark sends the splash down the ad path instead of to the guide.
        MainSetting.setAppOpenFirst(app, false);
        SplashActivity s = splash();
        // The ad reply arrives off the main thread, so the test polls rather than idling a fixed
        // time.
        PageBridge.until(() -> adShown(s));
        // of the three ads only the first is running: the others ended or start later
        assertTrue(String.valueOf(((SimpleDraweeView) s.findViewById(R.id.img_ad)).getController())
                .contains("uri=" + server.adUrl() + "/img/ad1.png"));
        // The label starts at 3, the number of seconds before home opens on its own.
        assertEquals("3 跳过", ((TextView) s.findViewById(R.id.btn_jump)).getText().toString());
        idle(3100); // the count runs from the reply; a little slack for the frame it arrives in
        assertEquals(MainActivity.class.getName(), started(s).getComponent().getClassName());
        assertTrue(s.isFinishing());
        // A further 3 s would cover the fallback timer, so a null start here means the fallback
        // did not fire a second time.
        idle(3000);
        assertNull(started(s)); // the 3 s fallback stays quiet once an ad shows

        // A second splash gets the same ad, and a click on the skip button goes home at once
        // without waiting for the count.
        SplashActivity skipped = splash();
        PageBridge.until(() -> adShown(skipped));
        skipped.findViewById(R.id.btn_jump).performClick();
        assertEquals(MainActivity.class.getName(), started(skipped).getComponent().getClassName());

        SplashActivity tapped = splash();
        PageBridge.until(() -> adShown(tapped));
        tapped.findViewById(R.id.img_ad).performClick();
        Intent home = started(tapped);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Tapping the picture hands the ad's page link to MainActivity through GOTO_URL.
        assertEquals(server.adUrl() + "/page/1.html", home.getStringExtra(MainActivity.GOTO_URL));
        assertTrue(tapped.isFinishing());
        assertEquals(1, PageBridge.umengEventsCounted(app)); // the click, sent from the IO thread
    }

    @Test
    public void withoutAServerAdTheNetworkAdIsAskedThenHomeOrHomeAfterThreeSeconds() throws Exception {
        MainSetting.setAppOpenFirst(app, false);
        // The only ad's end day is long past, so no server ad runs and the splash must still reach
        // home.
        server.setAds("[{\"POSITION_ID\":\"app_splash_screen_page\",\"PIC_URL\":\"img/ad2.png\",\"END_TIME\":\"2019-02-20\"}]");
        SplashActivity outdated = splash();
        PageBridge.until(() -> outdated.isFinishing());
        assertEquals(MainActivity.class.getName(), started(outdated).getComponent().getClassName());
        assertFalse(adShown(outdated));

        // With the server down the ad request fails, and the splash still has to go home.
        server.stop();
        SplashActivity offline = splash();
        PageBridge.until(() -> offline.isFinishing());
        assertEquals(MainActivity.class.getName(), started(offline).getComponent().getClassName());

        // a server that answers only after the splash has closed, with an error: home after 3 s,
        // and the late failure goes nowhere
        Throwable[] uncaught = new Throwable[1];
        // Exceptions thrown on any thread are caught here so the late reply's failure can be
        // checked after the splash is gone; the old handler is put back in finally.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught[0] = e);
        // A loopback socket with a backlog of one takes the splash's connection and leaves it
        // unanswered for as long as the test needs.
        try (ServerSocket late = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Points the API base at the silent socket so the ad request waits there.
            MainSetting.setValue(app, "api", "http://127.0.0.1:" + late.getLocalPort() + "/city-api/");
            ActivityController<SplashActivity> waiting = Robolectric.buildActivity(SplashActivity.class).setup();
            // Blocks until the splash's request connects, so the timing below runs from a request
            // that is really in flight.
            try (Socket request = late.accept()) {
                // At 2.9 s nothing has started yet; 0.2 s more passes the 3 s mark and home opens.
                idle(2900);
                assertNull(started(waiting.get()));
                idle(200);
                assertEquals(MainActivity.class.getName(), started(waiting.get()).getComponent().getClassName());
                // Destroys the splash before any reply exists, so the 500 below reaches a client
                // whose screen is gone.
                waiting.pause().stop().destroy(); // drops the pending request
                request.getOutputStream().write("HTTP/1.1 500 Error\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                // Reads to end of stream, so the client has taken the whole reply and closed
                // before the check.
                while (request.getInputStream().read() >= 0) { } // until the client has read it and closed
            }
            // Gives the client's callback thread time to run and throw, if it would, before the
            // handler is checked.
            Thread.sleep(300);
            assertNull(uncaught[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** Calls back with what HttpManager hands on, and on which thread. */
    private static class Recorder<T> extends SimpleCallBack<T> {
        /**
         * Holds the response or the HttpServiceException; it stays null until a callback runs,
         * which the test polls on.
         */
        Object got;
        /**
         * Records whether the callback ran on the main looper's thread.
         */
        boolean onMain;

        @Override
        public void onError(HttpServiceException e) {
            got = e;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onSuccess(T t) {
            got = t;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    @Test
    public void httpManagerHandsAnRspcdOtherThanSuccessToOnErrorOnTheMainThread() {
        // The empty braces make an anonymous subclass, so AdvertiseResponse stays recorded in its
        // generic superclass, where reflection can read it.
        Recorder<AdvertiseResponse> refused = new Recorder<AdvertiseResponse>() { };
        HttpManager.post("ad/nosuch").execute(refused);
        PageBridge.until(() -> refused.got != null);
        assertTrue(refused.onMain);
        // The server's rspcd and its message come through unchanged as the exception's code and
        // message.
        assertEquals("100404", ((HttpServiceException) refused.got).getCode());
        assertEquals("no such service", ((HttpServiceException) refused.got).getMessage());
    }

    /**
     * Builds an ad holding only its start and end day strings, in the same field names the
     * server's ad list uses.
     */
    private static AdvertiseResponse.AdBean ad(String start, String end) {
        return new Gson().fromJson("{\"START_TIME\":\"" + start + "\",\"END_TIME\":\"" + end + "\"}", AdvertiseResponse.AdBean.class);
    }

    @Test
    public void adsRunFromTheirStartDayThroughTheirEndDay() {
        SplashPresenter p = new SplashPresenter(app);
        // The same day-only pattern the ads use, so today, yesterday and tomorrow are written
        // exactly as the presenter reads them.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String today = day.format(new Date());
        // 86400000 ms is one day, giving the days either side of today.
        String yesterday = day.format(new Date(System.currentTimeMillis() - 86400000L));
        String tomorrow = day.format(new Date(System.currentTimeMillis() + 86400000L));
        // isDeadline is true only when the end day lies before today; an empty end never expires,
        // and an end in another format counts as over.
        assertFalse(p.isDeadline(ad("", today)));
        assertTrue(p.isDeadline(ad("", yesterday)));
        assertFalse(p.isDeadline(ad("", "")));
        assertTrue(p.isDeadline(ad("", "20/02/2019"))); // unreadable: over
        // isInline is true when the start day is today or earlier, and an empty start always
        // counts as running.
        assertTrue(p.isInline(ad(today, "")));
        assertFalse(p.isInline(ad(tomorrow, "")));
        assertTrue(p.isInline(ad("", "")));
        assertTrue(p.isInline(ad(today + " 23:00", ""))); // the time of day is not read
    }
}
