/*
 * Base for Cordova plugins that dispatch actions by reflection. A subclass maps action names to
 * its own methods with registerMethod, as BarcodeScanner does in pluginInitialize. execute looks
 * up the method, converts the JavaScript arguments to its parameter types, invokes it on this
 * plugin and turns the return value into a success callback. An exception from the method becomes
 * a FailedResponse JSON string on the error callback. That string carries a PluginException's code
 * and message, or SYSTEM_ERROR for anything else.
 */
package cn.galnevan.app.cordova;

import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalneVanCordovaPlugin extends CordovaPlugin {
    public static String TAG = "GalneVanCordovaPlugin";

    Fragment fragment = null;
    /**
     * Resolved on first call and cached. While the Cordova interface isn't a
     * FragmentCordovaInterface it stays null and is looked up again on every call.
     */
    public Fragment getFragment() {
        if(fragment == null && cordova instanceof FragmentCordovaInterface)
            fragment = ((FragmentCordovaInterface)cordova).getFragment();
        return fragment;
    }

    Map<String, Method> actionMethods = new HashMap<>();

    public void registerMethod(String action, String methodName) {
        registerMethod(action, methodName, getClass());
    }

    /**
     * As above, for a method declared on declaringClass (a superclass of this plugin).
     */
    public void registerMethod(String action, String methodName, Class<?> declaringClass) {
        // getDeclaredMethods covers only methods declared on that class, not inherited ones, hence
        // the declaringClass variant. The first method with the name wins, and no parameter types
        // are checked.
        Method[] methods = declaringClass.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(methodName)) {
                actionMethods.put(action, methods[i]);
                return;
            }
        }

        // Thrown at registration, so a misspelled method name fails before any call arrives.
        // Registering an action again replaces its earlier method.
        throw new IllegalArgumentException(String.format("GalneVanCordovaPlugin registerMethod not exist, action:%s, method:%s",action, methodName));
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        LOG.d(TAG, "action:%s", action);
        if (actionMethods.containsKey(action)) {
            Method method = actionMethods.get(action);

            Class<?>[] types = method.getParameterTypes();
            Object[] param = new Object[types.length];
            boolean hasCallback = false;

            try {
                // JS args fill the leading parameters by position. Values of the parameter type,
                // and all values for primitive parameters, are passed as is; a mismatch then fails
                // inside invoke and becomes SYSTEM_ERROR. A string for another type is parsed by
                // fastjson, and one it can't parse becomes SYSTEM_ERROR too. Any other value
                // leaves the parameter null.
                for (int i = 0; i < types.length; i++) {
                    if (i < args.length()) {
                        Object obj = args.get(i);
                        if (types[i].isPrimitive()) {
                            param[i] = obj;
                        } else if (types[i].isInstance(obj)) {
                            param[i] = obj;
                        } else if (obj != null && obj instanceof String) {
                            if (types[i].isArray()) {
                                // The zero-length array fixes the runtime type for toArray, so a
                                // String[] parameter given ["a","b"] becomes a two-element
                                // String[]. A primitive component type fails the Object[] cast and
                                // reports SYSTEM_ERROR.
                                Object[] array = (Object[]) Array.newInstance(types[i].getComponentType(), 0);
                                param[i] = JSON.parseArray((String) obj, types[i].getComponentType())
                                        .toArray(array);
                            } else {
                                param[i] = JSON.parseObject((String) obj, types[i]);
                            }
                        }
                    } else if (types[i].isInstance(callbackContext)) {
                        // Only a parameter past the supplied JS args can receive the
                        // CallbackContext; scanQRCode called with no args gets it at index 0.
                        // Other trailing parameters stay null, which fails inside invoke when the
                        // parameter is primitive.
                        param[i] = callbackContext;
                        hasCallback = true;
                    }
                }

                long time = System.currentTimeMillis();
                Object result = method.invoke(this, param);
                LOG.d(TAG, "cordova method invoke time:" + (System.currentTimeMillis()-time));

                if (result == null) {
                    // A method that took the CallbackContext and returned null must answer itself,
                    // so nothing is sent here. Without a callback parameter, an empty success is
                    // sent.
                    if (!hasCallback) {
                        callbackContext.success();
                    }
                } else if(result instanceof Integer) {
                    callbackContext.success((Integer)result);
                } else if (result instanceof String) {
                    callbackContext.success((String) result);
                } else if (result instanceof byte[]) {
                    callbackContext.success((byte[]) result);
                } else if (result instanceof JSONArray) {
                    callbackContext.success((JSONArray) result);
                } else if (result instanceof JSONObject) {
                    callbackContext.success((JSONObject) result);
                } else if (result instanceof PluginResult) {
                    callbackContext.sendPluginResult((PluginResult) result);
                } else {
                    callbackContext.success(JSON.toJSONString(result));
                }
                return true;
            } catch (InvocationTargetException e) {
                LOG.e(TAG, "plugin execute failure", e);
                Throwable t = e.getTargetException();
                // A PluginException from the method supplies the code and message sent to
                // JavaScript. Any other target exception, such as a WriterException, reports
                // SYSTEM_ERROR.
                if (t instanceof PluginException) {
                    PluginException eme = (PluginException) t;
                    FailedResponse rsp = new FailedResponse(eme.getErrCode(), eme.getErrString());
                    callbackContext.error(JSON.toJSONString(rsp));
                } else {
                    callbackContext.error(JSON.toJSONString(FailedResponse.SYSTEM_ERROR));
                }
            } catch (Exception e) {
                LOG.e(TAG, "%s execute failure, action:%s, args:%s", getClass().getName(), action, JSON.toJSONString(args));
                LOG.e(TAG, "plugin execute failure", e);
                callbackContext.error(JSON.toJSONString(FailedResponse.SYSTEM_ERROR));
            }
        } else {
            // An unknown action sends nothing on the callback. Both error paths above also end at
            // return false after sending their error.
            LOG.e(TAG, "plugin execute failure, action: %s not found", action);
        }

        return false;
    }
}
