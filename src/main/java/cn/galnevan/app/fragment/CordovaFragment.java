/*
 * Embeds a Cordova web view in a support Fragment. initCordova must run first; until then every
 * lifecycle hook, loadUrl and handleJavaScript does nothing, because appView is null. Fragment
 * lifecycle callbacks are forwarded to the web view, so plugins see start, resume, pause, stop and
 * destroy. Results of started activities and permission prompts come back to the fragment and go
 * to the Cordova interface, which routes them to the plugin that asked. The inner interface makes
 * plugins launch through the fragment so that those results arrive here.
 */
package cn.galnevan.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.galnevan.app.cordova.FragmentCordovaInterface;

import com.alibaba.fastjson.JSON;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.LOG;
import org.json.JSONException;

/**
 * A fragment hosting a Cordova web view whose plugins come from res/xml/config.xml. Plugins reach
 * the fragment through its FragmentCordovaInterface; activities they start for a result, and
 * permissions they ask for, go through the fragment and answer the calling plugin.
 */
public class CordovaFragment extends Fragment implements JavaScriptHandler {
    protected static final String TAG = "CordovaFragment";

    protected CordovaWebView appView;
    protected CordovaInterfaceImpl cordovaInterface;
    protected CordovaPreferences preferences;
    /**
     * Defaults to true. While it is false, onResume leaves the web view paused until the flag is
     * set back.
     */
    private boolean resumeFlag = true;

    /**
     * Creates the Cordova interface and the web view (makeWebView) and starts its plugins.
     */
    protected void initCordova(Activity activity) {
        ConfigXmlParser parser = new ConfigXmlParser();
        // Reads preferences and plugin entries from the app's config.xml. Preferences must be set
        // before makeWebView, which uses them to create the engine.
        parser.parse(activity);
        preferences = parser.getPreferences();
        cordovaInterface = new PageCordovaInterface(activity);
        appView = makeWebView(activity);
        appView.init(cordovaInterface, parser.getPluginEntries(), preferences);
        // Needs the plugin manager, which appView has only after init.
        cordovaInterface.onCordovaInit(appView.getPluginManager());
    }

    /**
     * Overridable so another web view can be supplied; it runs with preferences already parsed.
     */
    protected CordovaWebView makeWebView(Activity activity) {
        return new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(activity, preferences));
    }

    public void loadUrl(String url) {
        if (appView != null) {
            // The true argument has Cordova recreate the plugins for the new page.
            appView.loadUrlIntoView(url, true);
        }
    }

    /** Hook called when the page has finished loading. */
    public void onPageFinished() {
    }

    /**
     * Whether onResume resumes the web view: a page that is hidden or off screen keeps it paused.
     */
    public void setResumeFlag(boolean flag) {
        resumeFlag = flag;
    }

    /**
     * Calls the page's JS function named method with arg (JSON-encoded; no argument when null).
     */
    @Override
    public void handleJavaScript(String method, Object arg) {
        if (appView == null || getActivity() == null) {
            return;
        }
        // For example, method setTitle with the string arg a gives setTitle("a"), a map gives its
        // JSON object literal, and null gives setTitle().
        final String js = method + "(" + (arg == null ? "" : JSON.toJSONString(arg)) + ")";
        LOG.d(TAG, "handleJavaScript:%s", js);
        // Posted to the UI thread, since a WebView must be used on the main thread while this may
        // be called from elsewhere.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appView.getEngine().evaluateJavascript(js, null);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (appView != null) {
            appView.handleStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (appView != null && resumeFlag) {
            // true is Cordova's keepRunning flag, matching the pause call below.
            appView.handleResume(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (appView != null) {
            // keepRunning is true, so JS timers keep running while the fragment is paused.
            appView.handlePause(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (appView != null) {
            appView.handleStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appView != null) {
            appView.handleDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The interface delivers the result to the plugin recorded as activityResultCallback.
        if (cordovaInterface != null) {
            cordovaInterface.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (cordovaInterface != null) {
            try {
                // The interface finds the plugin by the request code registered in
                // requestPermissions; a JSONException from the plugin is only logged.
                cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
            } catch (JSONException e) {
                LOG.e(TAG, "onRequestPermissionsResult", e);
            }
        }
    }

    private class PageCordovaInterface extends CordovaInterfaceImpl implements FragmentCordovaInterface {
        PageCordovaInterface(Activity activity) {
            super(activity);
        }

        @Override
        public Fragment getFragment() {
            return CordovaFragment.this;
        }

        @Override
        public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
            // The plugin and code are recorded before launching, so onActivityResult can find the
            // caller.
            setActivityResultCallback(command);
            setActivityResultRequestCode(requestCode);
            try {
                // Launched from the fragment, so the result comes back to this fragment's
                // onActivityResult.
                CordovaFragment.this.startActivityForResult(intent, requestCode);
            } catch (RuntimeException e) {
                // If the launch throws, the recorded callback is dropped, so no stale plugin
                // receives a later result.
                activityResultCallback = null;
                throw e;
            }
        }

        @Override
        public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
            // registerCallback returns a request code tied to the plugin and its own code, which
            // onRequestPermissionResult later maps back.
            CordovaFragment.this.requestPermissions(permissions, permissionResultCallbacks.registerCallback(plugin, requestCode));
        }

        @Override
        public Object onMessage(String id, Object data) {
            // The web view's onPageFinished message also triggers the fragment hook, and still
            // goes on to the default handling.
            if ("onPageFinished".equals(id)) {
                onPageFinished();
            }
            return super.onMessage(id, data);
        }
    }
}
