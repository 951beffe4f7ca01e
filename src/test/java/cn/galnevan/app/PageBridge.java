/*
 * Lets Robolectric tests call Cordova plugins through a real page, the way its JavaScript would.
 * Opening builds and resumes the host activity, finds the shown page fragment and its web view,
 * fires a finished load, and sends the init prompt to get the secret that every later native call
 * must carry. send queues a plugin call and returns its callback id; poll and await run the main
 * looper, pull queued messages and file each plugin result under its callback id until it is
 * taken.
 */
package cn.galnevan.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import cn.galnevan.app.fragment.SimplePageFragment;
import cn.galnevan.app.fragment.TabFragment;

import com.umeng.analytics.MobclickAgent;
import com.vallenix.busapp.R;
import com.vallenix.busapp.activity.MainActivity;

import java.lang.reflect.Method;
import java.security.Permission;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives a page the way its cordova.js does: MainActivity opens the URL, the page finishes
 * loading, the bridge is set up with "gap_init" (polling mode), and exec goes through the web
 * view's exposed _cordovaNative object; results are read back with retrieveJsMessages.
 */
public final class PageBridge {
    public final FragmentActivity activity;
    public final SimplePageFragment page;
    public final WebView webView;
    /**
     * The object the page registered as _cordovaNative; its methods are found by name and called
     * by reflection.
     */
    private final Object api;
    /**
     * Answered by the gap_init prompt; every exec and retrieveJsMessages call passes it first.
     */
    private final int secret;
    /**
     * One counter shared by all services: sending to Echo and then to Camera gives Echo1 and then
     * Camera2.
     */
    private int nextId;
    /**
     * Results that have arrived but not yet been taken, keyed by callback id; a later result for
     * the same id replaces the earlier one.
     */
    private final Map<String, Result> results = new HashMap<>();

    /** A callback as the page gets it: the PluginResult status and the decoded message. */
    public static final class Result {
        public final int status;
        public final Object message;

        Result(int status, Object message) {
            this.status = status;
            this.message = message;
        }

        public boolean ok() {
            // Only status 1 counts as success; every other status, failures included, is not ok.
            return status == 1;
        }

        @Override
        public String toString() {
            return status + ":" + message;
        }
    }

    private PageBridge(Intent intent) throws Exception {
        // The activity class comes from the intent's component, so any FragmentActivity host can
        // be driven; setup takes it through create, start and resume.
        activity = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(FragmentActivity.class), intent).setup().get();
        // Pending main-thread work runs first, so the page fragment is attached before it is
        // looked up.
        idle();
        page = shownPage();
        webView = (WebView) page.getView().findViewById(R.id.page_webView);
        // Fires the web view client's page-started and page-finished callbacks, as a real load
        // would.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        idle();
        final JsPromptResult prompt = new JsPromptResult(r -> { });
        // Sends the prompt that cordova.js uses for bridge setup; the chrome client confirms the
        // prompt with the secret as text, which getStringResult then returns.
        webView.getWebChromeClient().onJsPrompt(webView, webView.getUrl(), "", "gap_init:0", prompt);
        secret = Integer.parseInt(prompt.getStringResult());
        api = shadowOf(webView).getJavascriptInterface("_cordovaNative");
    }

    /** Opens url (relative to www, or absolute) in MainActivity; null opens the home tabs. */
    public static PageBridge open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (url != null) {
            intent.putExtra(MainActivity.GOTO_URL, url);
        }
        return openHost(intent);
    }

    /** Starts the host activity the intent names and drives the page it shows. */
    public static PageBridge openHost(Intent hostIntent) {
        try {
            return new PageBridge(hostIntent);
        } catch (Exception e) {
            // Checked failures from setup become unchecked, so tests need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /** The page on top of the stack, or the shown tab of a tab page. */
    public SimplePageFragment shownPage() {
        // The app's own fragment stack wins; the container fragment is used only when that stack
        // has no top.
        Fragment top = ((GalneVanApp) activity.getApplication()).getFragmentManager().getTopFragment();
        if (top == null) {
            top = activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        }
        if (top instanceof TabFragment) {
            // A tab page keeps its pages as hidden children, and the first one not hidden is the
            // tab in front.
            for (Fragment f : top.getChildFragmentManager().getFragments()) {
                if (!f.isHidden()) {
                    return (SimplePageFragment) f;
                }
            }
        }
        return (SimplePageFragment) top;
    }

    /** Calls service.action(args) as cordova.exec does and waits up to 10 s for its callback. */
    public Result exec(String service, String action, String argsJson) {
        return await(send(service, action, argsJson));
    }

    /** Calls service.action(args) and returns its callback id without waiting (see await, poll). */
    public String send(String service, String action, String argsJson) {
        // For service "Echo" as the third call, this gives "Echo3".
        String callbackId = service + (++nextId);
        // exec's return value may already hold queued messages, so it is read like a retrieve
        // answer.
        read(call("exec", new Class<?>[] {int.class, String.class, String.class, String.class, String.class},
                secret, service, action, callbackId, argsJson));
        return callbackId;
    }

    /** The callback's result, waiting up to 10 s for it while the main looper runs; null if none. */
    public Result await(String callbackId) {
        // Checks about every 5 ms until 10 s have passed; other results met on the way stay stored
        // for later polls.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            Result r = poll(callbackId);
            if (r != null) {
                return r;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    /** Runs the main looper once and returns the callback's result if it has arrived. */
    public Result poll(String callbackId) {
        idle();
        read(call("retrieveJsMessages", new Class<?>[] {int.class, boolean.class}, secret, false));
        // remove hands a result out once; polling the same id again gives null.
        return results.remove(callbackId);
    }

    private String call(String name, Class<?>[] types, Object... args) {
        try {
            Method m = api.getClass().getMethod(name, types);
            m.setAccessible(true);
            return (String) m.invoke(api, args);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The last JS the native side ran in the page (handleJavaScript). */
    public String lastJs() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs action with System.exit blocked: the status it asked to exit with, or -1 if it didn't. */
    public static int exitStatus(Runnable action) {
        final int[] exit = {-1};
        SecurityManager previous = System.getSecurityManager();
        // The replacement allows every permission, which also lets finally put the previous
        // manager back, and turns any exit into an exception that unwinds action.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            // A SecurityException that did not come from an exit is passed on.
            if (exit[0] < 0) {
                throw e;
            }
        } finally {
            // Restored in every case, so later tests and the runner can exit normally.
            System.setSecurityManager(previous);
        }
        return exit[0];
    }

    /**
     * The events Umeng has counted: it keeps them in memory until the process ends, then counts
     * them in its settings. Ends the process every 100 ms, for up to 5 s, until there is one.
     */
    public static int umengEventsCounted(Context app) throws InterruptedException {
        SharedPreferences umeng = app.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE);
        int events = 0;
        // At most 50 tries of 100 ms each; returns 0 if nothing was counted in that time.
        for (int i = 0; i < 50 && events == 0; i++) {
            Thread.sleep(100);
            // Tells Umeng the process is ending so that it stores its counted events, and the
            // count is read right after.
            MobclickAgent.onKillProcess(app);
            // A missing "ekvc" entry reads as 0, which keeps the loop going.
            events = umeng.getInt("ekvc", 0);
        }
        return events;
    }

    /** Runs the main looper, letting other threads work meanwhile, until cond holds; fails after 10 s. */
    public static void until(BooleanSupplier cond) {
        // The condition is checked before the deadline, so it gets one last look after the 10 s
        // have passed.
        for (long end = System.currentTimeMillis() + 10000; ; ) {
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // Sleeping lets background threads do the work that cond waits for.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Unpacks "len message" entries: S|F, keepCallback, status, callbackId, payload. */
    private void read(String packed) {
        // Entries are taken one by one from pos; a null string, or a "*" at the current position,
        // ends the reading.
        for (int pos = 0; packed != null && pos < packed.length() && packed.charAt(pos) != '*'; ) {
            int sp = packed.indexOf(' ', pos);
            // Each entry is a length, a space and that many characters: for "13 S01 Echo1 shi", sp
            // is 2 and end is 16, so msg is "S01 Echo1 shi".
            int end = sp + 1 + Integer.parseInt(packed.substring(pos, sp));
            String msg = packed.substring(sp + 1, end);
            pos = end;
            // Only entries starting with S or F are plugin results; all others are skipped.
            if (msg.charAt(0) != 'S' && msg.charAt(0) != 'F') {
                continue;
            }
            // In "S01 Echo1 shi", s1 is 3 and s2 is 9: the status is the text from index 2 up to
            // s1, "1", the callback id is "Echo1", and the payload "shi" decodes to "hi".
            int s1 = msg.indexOf(' '), s2 = msg.indexOf(' ', s1 + 1);
            results.put(msg.substring(s1 + 1, s2),
                    new Result(Integer.parseInt(msg.substring(2, s1)), decode(msg.substring(s2 + 1))));
        }
    }

    private static Object decode(String p) {
        // The payload's first letter gives its kind, and an empty payload counts as null.
        switch (p.isEmpty() ? 'N' : p.charAt(0)) {
            case 't': return true;
            case 'f': return false;
            case 'N': return null;
            // Numbers always come back as Double: "n42" gives 42.0.
            case 'n': return Double.valueOf(p.substring(1));
            case 's': return p.substring(1);
            default:
                try {
                    // Any other payload is parsed as JSON, so {"a":1} gives a JSONObject; text
                    // that is not JSON is returned as it is.
                    return new JSONTokener(p).nextValue();
                } catch (JSONException e) {
                    return p;
                }
        }
    }
}
