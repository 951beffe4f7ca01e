/*
 * Drives the page host under Robolectric. Each test either builds MainActivity or opens a page
 * through PageBridge, then acts through key events, view clicks or script calls. It then checks
 * the fragment stack, the views, the toasts and the last JavaScript the page's WebView evaluated.
 * Query flags on the page URL, such as _bbv, _pb and _rv, choose which parts of the page screen
 * appear. PageBridge.idle() follows each step that changes pages, so the assertions see the
 * settled state.
 */
package cn.galnevan.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galnevan.app.GalneVanApp;
import cn.galnevan.app.PageBridge;
import cn.galnevan.app.cordova.GalneVanCordovaPlugin;
import cn.galnevan.app.push.PushService;
import cn.galnevan.app.widget.CustomMenuBar;
import cn.galnevan.app.widget.CustomTitleBar;
import cn.galnevan.app.widget.PtrlMyFrameLayout;

import com.igexin.sdk.PushManager;
import com.vallenix.busapp.R;
import com.vallenix.busapp.activity.MainActivity;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The page host: back key, page screen, tabs and the Cordova bridge as a page reaches it. */
@RunWith(RobolectricTestRunner.class)
public class PageHostTest {

    /**
     * Sends a whole back press, down then up, and returns only whether the up event was consumed,
     * since that is the value the tests assert.
     */
    private static boolean back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        boolean handled = a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        PageBridge.idle();
        return handled;
    }

    @Test
    public void theHostColoursTheStatusBarAndStartsPush() {
        // setup() takes the activity to the resumed state before any check, so anything the host
        // does while starting is already visible.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Application app = a.getApplication();
        assertEquals(Color.WHITE, a.getWindow().getStatusBarColor());
        // A non-null client id shows the push SDK was initialised for this application.
        assertNotNull(PushManager.getInstance().getClientid(app));
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void backPopsThePageStackUnlessThePageHidesItsBackButton() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = ((GalneVanApp) a.getApplication()).getFragmentManager();
        fm.open("mine.html");
        PageBridge.idle();
        SimplePageFragment mine = (SimplePageFragment) fm.getTopFragment();
        // mine.html carries no _bbv flag, so the close-back flag is on, and a back press then
        // leaves mine on top.
        assertTrue(a.isCloseBackflag());
        back(a);
        assertSame(mine, fm.getTopFragment());

        // Opening with _bbv=true turns the flag off. Back is then consumed, lines is popped, mine
        // shows again and the flag is back on.
        fm.open("lines.html?_bbv=true");
        PageBridge.idle();
        assertFalse(a.isCloseBackflag());
        assertTrue(back(a));
        assertSame(mine, fm.getTopFragment());
        assertFalse(mine.isHidden());
        assertTrue(a.isCloseBackflag());

        fm.open("lines.html?_bbv=true");
        PageBridge.idle();
        ((CustomTitleBar) fm.getTopFragment().getView().findViewById(R.id.toolbar)).getChildAt(0).performClick();
        // Clicking the title bar's first child pops the page the same way a back key does.
        PageBridge.idle();
        assertSame(mine, fm.getTopFragment());

        // A page opened without the back stack goes, and the page below shows again.
        fm.open("lines.html?_bbv=true", false);
        PageBridge.idle();
        Fragment lines = fm.getTopFragment();
        assertTrue(back(a));
        assertSame(mine, fm.getTopFragment());
        // Mine is both added and visible, while lines is no longer added at all, not merely
        // hidden.
        assertTrue(mine.isAdded() && !mine.isHidden());
        assertFalse(lines.isAdded());
    }

    @Test
    public void backAtTheRootAsksAgainAndASecondBackWithinTwoSecondsExits() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back at the root only shows the exit prompt toast.
        back(a);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Waiting 2100 ms lets the two-second window lapse, so the next press counts as a first
        // press again: a second toast, no exit.
        Thread.sleep(2100);
        back(a);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());
        // This press follows the previous one at once, inside the window, so the activity
        // finishes, and the test expects exit status 0.
        assertEquals(0, PageBridge.exitStatus(() -> back(a)));
        assertTrue(a.isFinishing());
    }

    @Test
    public void titleBarComesFromTheLayoutAndThePageTitleWithProgressWhileLoading() {
        PageBridge p = PageBridge.open("mine.html?_pb=true");
        CustomTitleBar bar = (CustomTitleBar) p.page.getView().findViewById(R.id.toolbar);
        // In the title bar, child 0 is the back button (hidden here), child 1 the title text and
        // child 2 the menu group.
        TextView title = (TextView) bar.getChildAt(1);
        assertEquals("我的", title.getText().toString());
        assertEquals(View.GONE, bar.getChildAt(0).getVisibility());
        ((ViewGroup) bar.getChildAt(2)).getChildAt(0).performClick();
        // The first menu entry reaches the page as onMenuSelect("1").
        assertEquals("onMenuSelect(\"1\")", p.lastJs());

        View progress = p.page.getView().findViewById(R.id.title_progress);
        p.page.loadUrl("file:///android_asset/www/mine.html");
        // The progress view shows as soon as a load starts.
        assertEquals(View.VISIBLE, progress.getVisibility());
        p.webView.loadDataWithBaseURL("file:///android_asset/www/mine.html", "", "text/html", "utf-8", "我的车票"); // the shadow's page title
        PageBridge.idle();
        assertEquals("我的车票", title.getText().toString());
        // Once the load ends, the title takes the document title and the progress view hides.
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void theScrollMenuBarAndPullToRefreshCallThePage() {
        PageBridge p = PageBridge.open("lines.html?_rv=true");
        CustomMenuBar menubar = (CustomMenuBar) p.page.getView().findViewById(R.id.menubar_layout);
        // At a scroll of 250 the menubar shows, and at 100 it hides, so the threshold lies between
        // the two.
        p.webView.scrollTo(0, 250);
        assertEquals(View.VISIBLE, menubar.getVisibility());
        // Menubar child 1 reaches the page as onMenubarSelect("1").
        menubar.getChildAt(1).performClick();
        assertEquals("onMenubarSelect(\"1\")", p.lastJs());
        p.webView.scrollTo(0, 100);
        assertEquals(View.GONE, menubar.getVisibility());

        // Pulled to the refresh line at once: a timed scroll would repost itself on the paused clock.
        PtrlMyFrameLayout ptr = (PtrlMyFrameLayout) p.page.getView().findViewById(R.id.ptrFrame);
        ptr.autoRefresh(true, 0);
        PageBridge.idle();
        // The refresh calls onRefresh() in the page and leaves the frame refreshing.
        assertEquals("onRefresh()", p.lastJs());
        assertTrue(ptr.isRefreshing());
    }

    @Test
    public void bottomTabsSwitchPagesAndForwardScriptCallsToTheShownTab() {
        // open(null) gives the tab root, and p.page is the tab shown first.
        PageBridge p = PageBridge.open(null);
        TabFragment tabs = (TabFragment) ((GalneVanApp) p.activity.getApplication()).getFragmentManager().getTopFragment();
        // goHome(2) shows the third tab, mine.html, and hides the first.
        tabs.goHome(2);
        PageBridge.idle();
        SimplePageFragment mine = p.shownPage();
        assertNotSame(p.page, mine);
        assertTrue(p.page.isHidden());
        assertEquals("file:///android_asset/www/mine.html", mine.launchUrl);
        // The argument reaches only the shown tab, passed as a quoted JavaScript string, so its
        // inner quotes come out escaped.
        tabs.handleJavaScript("onPush", "{\"a\":1}");
        assertEquals("onPush(\"{\\\"a\\\":1}\")",
                shadowOf((android.webkit.WebView) mine.getView().findViewById(R.id.page_webView)).getLastEvaluatedJavascript());
    }

    @Test
    public void aPluginActionIsReachedThroughTheBridgeAndReachesItsPage() {
        PageBridge p = PageBridge.open("mine.html");
        // exec sends the service, the action and a JSON argument string the way a page's Cordova
        // call does.
        PageBridge.Result r = p.exec("LocationPlugin", "isGPSOpen", "[]");
        assertTrue(r.ok());
        assertEquals("true", r.message);
        // An unknown service answers with the ordinal of CLASS_NOT_FOUND_EXCEPTION.
        assertEquals(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION.ordinal(), p.exec("NoSuchPlugin", "x", "[]").status);
        GalneVanCordovaPlugin plugin = (GalneVanCordovaPlugin) p.page.appView.getPluginManager().getPlugin("LocationPlugin");
        // The plugin instance knows the page fragment that hosts it.
        assertSame(p.page, plugin.getFragment());
    }

    @Test
    public void anActivityStartedByAPluginAnswersThatPlugin() {
        PageBridge p = PageBridge.open("mine.html");
        // An array, so the anonymous plugin can record the values it is given.
        final int[] got = {0, 0};
        CordovaPlugin plugin = new CordovaPlugin() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                got[0] = requestCode;
                got[1] = resultCode;
            }
        };
        // The request code 5 must come back to this plugin, the one that started the activity.
        p.page.cordovaInterface.startActivityForResult(plugin, new Intent(p.activity, MainActivity.class), 5);
        Intent started = shadowOf(p.activity).getNextStartedActivity();
        shadowOf(p.activity).receiveResult(started, Activity.RESULT_OK, new Intent());
        assertEquals(5, got[0]);
        assertEquals(Activity.RESULT_OK, got[1]);
    }
}
