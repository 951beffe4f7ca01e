/*
 * Exercises the XbRoute singleton as loaded from router.json: build turns an xbapp URL into a
 * URLModel with module, jump type, extras, back-stack flag and animations, and navigation acts on
 * that model. OPEN starts the mapped activity, goback and home finish the pages opened above a
 * target, and an interceptor can stop a navigation before any callback runs. The router matches
 * open pages by their origin_url extra, so the helper opens test activities with one. Because the
 * instance is shared, the interceptor is always cleared in finally.
 */
package com.torvivo.router.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.example.routelibrary.R;
import com.torvivo.router.callback.GoHomeListener;
import com.torvivo.router.callback.NavigationCallback;
import com.torvivo.router.model.JumpType;
import com.torvivo.router.model.URLModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The xbapp:// router as the app start sets it up (assets/router.json). */
@RunWith(RobolectricTestRunner.class)
public class XbRouteTest {
    /**
     * One instance for the whole process, so settings changed on it must be undone.
     */
    private final XbRoute route = XbRoute.getInstance();
    /**
     * Records callbacks in the order they fire, so assertions check both which ones ran and their
     * sequence.
     */
    private final List<String> calls = new ArrayList<>();
    private final NavigationCallback callback = new NavigationCallback() {
        @Override
        public void onFound(URLModel m) {
            calls.add("found " + m.getModuleName());
        }

        @Override
        public void onLost(URLModel m) {
            calls.add("lost");
        }

        @Override
        public void onArrival(URLModel m) {
            calls.add("arrival " + m.getModuleName());
        }
    };

    /** A page as the router records it: opened for origin_url. */
    public static class Page extends Activity {
    }

    /**
     * Records the tab goHome received; it stays -1 if goHome is never called.
     */
    public static class Home extends Activity implements GoHomeListener {
        int tab = -1;

        @Override
        public void goHome(int position) {
            tab = position;
        }
    }

    /**
     * The router recognises open pages through the origin_url extra, so each page is created with
     * one.
     */
    private static <T extends Activity> T page(Class<T> type, String originUrl) {
        return Robolectric.buildActivity(type, new Intent().putExtra("origin_url", originUrl)).setup().get();
    }

    @Test
    public void eachUrlFormParsesToModuleJumpTypeExtrasAndAnimations() {
        // option=home gives HOME, position passes through as an extra, and _abs=false keeps it off
        // the back stack with no enter animation.
        URLModel home = route.build("xbapp://m.torvivo.hk/home/home?option=home&position=2&_abs=false");
        assertEquals("home", home.getModuleName());
        assertEquals("/home/home", home.getModuleUrl());
        assertEquals(JumpType.HOME, home.getJumpType());
        assertEquals("2", home.getExtras().getString("position"));
        assertEquals("xbapp://m.torvivo.hk/home/home?option=home&position=2&_abs=false", home.getExtras().getString("origin_url"));
        assertFalse(home.isAddBackStack());
        assertEquals(0, home.getEnterAnim());
        assertEquals("com.torvivo.busapp.activity.MainActivity", home.getRouteClassInfo().aclass);

        // With no option the jump is OPEN, which is added to the back stack with the open
        // animations.
        URLModel guide = route.build("xbapp://m.torvivo.hk/guide/guide");
        assertEquals(JumpType.OPEN, guide.getJumpType()); // no option: open
        assertTrue(guide.isAddBackStack());
        assertEquals(R.anim.open_in, guide.getEnterAnim());
        assertEquals(R.anim.open_out, guide.getExitAnim());
        assertEquals("com.vallenix.busapp.activity.GuideActivity", guide.getRouteClassInfo().aclass);

        // The url parameter is decoded, and with no page open _tv=true is appended.
        URLModel web = route.build("xbapp://m.torvivo.hk/webview/webview?option=open&url=lines.html%3Fline%3D2");
        assertEquals("webview", web.getModuleName());
        assertEquals("lines.html?line=2&_tv=true", web.getExtras().getString("url")); // no page open: no back button
        assertEquals("com.torvivo.busapp.activity.WebActivity", web.getRouteClassInfo().aclass);
        // Once a page is open, _bbv=true is appended instead, and a _tv already in the url is
        // kept.
        page(Page.class, null);
        assertEquals("lines.html?_tv=false&_bbv=true",
                route.build("xbapp://m.torvivo.hk/webview/webview?url=lines.html%3F_tv%3Dfalse").getExtras().getString("url"));

        // The short pop form maps to the webview module, takes the rest of the URL as its url, and
        // appends _bbv=false.
        URLModel pop = route.build("xbapp://pop/city-app/login.html?_tv=false&_rv=false&_im=true");
        assertEquals("webview", pop.getModuleName());
        assertEquals(JumpType.POP, pop.getJumpType());
        assertEquals("city-app/login.html?_tv=false&_rv=false&_im=true&_bbv=false", pop.getExtras().getString("url"));
        assertEquals(R.anim.pop_in, pop.getEnterAnim());
        assertEquals(R.anim.pop_out, pop.getExitAnim());
        // The added parameter goes before the fragment, so the fragment stays last.
        assertEquals("index.html?_bbv=false#/detail", route.build("xbapp://pop/index.html#/detail").getExtras().getString("url"));
        assertEquals(JumpType.OPEN, route.build("xbapp://open/mine.html").getJumpType());

        // An unknown module, or a URL with no host, falls back to wrongpath.
        URLModel wrong = route.build("xbapp://m.torvivo.hk/nosuch/page?option=open");
        assertEquals("wrongpath", wrong.getModuleName());
        assertEquals("com.torvivo.busapp.activity.WrongPathActivity", wrong.getRouteClassInfo().aclass);
        assertEquals("wrongpath", route.build("xbapp:///home/home?option=open").getModuleName()); // no host
    }

    @Test
    public void navigationOpensTheRoutedPageOrIsStoppedByAnInterceptor() {
        Activity from = page(Page.class, null);
        // A found route reports found and then arrival, and its own query parameters become intent
        // extras.
        route.build("xbapp://m.torvivo.hk/guide/guide?option=open&from=splash").navigation(from, callback);
        assertEquals("[found guide, arrival guide]", calls.toString());
        Intent guide = shadowOf(from).getNextStartedActivity();
        assertEquals("com.vallenix.busapp.activity.GuideActivity", guide.getComponent().getClassName());
        assertEquals("splash", guide.getStringExtra("from"));
        // Started from an activity, no new-task flag is needed, and the open animation is applied.
        assertEquals(0, guide.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals(R.anim.open_in, shadowOf(from).getPendingTransitionEnterAnimationResourceId());

        // without a context: the app's, in a new task; _abs=false keeps it out of the history
        route.build("xbapp://m.torvivo.hk/nosuch/page?_abs=false").navigation(null, callback);
        // Without a context the start is recorded on the application, with a new-task flag.
        Intent wrong = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.torvivo.busapp.activity.WrongPathActivity", wrong.getComponent().getClassName());
        assertTrue((wrong.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(0, wrong.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY); // the fallback's own _abs

        calls.clear();
        // Returning true stops webview navigations before any callback fires; other modules pass
        // through.
        route.setInterceptor((context, model) -> "webview".equals(model.getModuleName()));
        try {
            route.build("xbapp://pop/city-app/login.html").navigation(from, callback);
            assertTrue(calls.isEmpty());
            assertNull(shadowOf(from).getNextStartedActivity());
            route.build("xbapp://m.torvivo.hk/guide/guide").navigation(from, callback);
            assertEquals("[found guide, arrival guide]", calls.toString());
        } finally {
            route.setInterceptor(null);
        }
    }

    @Test
    public void goBackGoHomeAndAnEmptyUrlWorkOnTheOpenPages() {
        // Four pages opened in order, each with its route URL, model the back stack from bottom to
        // top.
        Home home = page(Home.class, "xbapp://m.torvivo.hk/home/home?option=open");
        Page lines = page(Page.class, "xbapp://m.torvivo.hk/webview/webview?url=lines.html");
        Page wrong = page(Page.class, "xbapp://m.torvivo.hk/wrongpath/wrongpath");
        Page top = page(Page.class, "xbapp://m.torvivo.hk/guide/guide");

        // goback to webview finishes every page above the latest webview page, which stays open.
        route.build("xbapp://m.torvivo.hk/webview/webview?option=goback").navigation(top, callback);
        assertTrue(top.isFinishing() && wrong.isFinishing());
        assertFalse(lines.isFinishing());

        // home finishes the pages above the home page and passes position 1 to its goHome.
        route.build("xbapp://m.torvivo.hk/home/home?option=home&position=1").navigation(lines, callback);
        assertTrue(lines.isFinishing());
        assertFalse(home.isFinishing());
        assertEquals(1, home.tab);
        assertEquals("[found webview, arrival webview, found home, arrival home]", calls.toString());

        // An empty URL matches no route, so only onLost is reported, and the home page is left
        // finishing.
        route.build("").navigation(home, callback);
        assertTrue(home.isFinishing());
        assertEquals("lost", calls.get(calls.size() - 1));
    }
}
