/*
 * Exposes sharing, third-party login, payment, the list of usable payment channels and event
 * recording to the web layer of a Cordova app. pluginInitialize registers each action name with
 * the name of the method to run. Each method passes its arguments to ShareControl, Payment or
 * Lotuseed. Listener callbacks become CallbackContext results: success with optional data, or
 * error with a FailedResponse serialized by fastjson. Payment, login and event recording run on
 * Cordova's thread pool, while sharing starts on the calling thread.
 */
package cn.galnevan.app.cordova.thirdparty;

import cn.galnevan.app.cordova.GalneVanCordovaPlugin;
import cn.galnevan.app.cordova.FailedResponse;
import cn.galnevan.app.cordova.thirdparty.payment.PayStatusListener;
import cn.galnevan.utils.StringUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alibaba.fastjson.JSON;
import com.lotuseed.android.Lotuseed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.LOG;

public class ThirdPartyPlugin extends GalneVanCordovaPlugin {
    public static final String TAG = "ThirdPartyPlugin";
    /**
     * These action strings are what the web side sends, and each matches the method name paired
     * with it in registerMethod.
     */
    private static final String ACT_SHARE = "doOnekeyShare";
    private static final String ACT_LOGIN = "doAuthorizedLogin";
    private static final String ACT_PAYMENT = "doPayment";
    private static final String ACT_PAYMENT_SUPPORTLIST = "getPaymentSupportList";
    public static final String ACT_EVENT_RECORD = "doRecordEvent";
    public static final String ACT_EVENT_MAPBUSLINE = "doMapBusLineShow";

    @Override
    protected void pluginInitialize() {
        registerMethod(ACT_SHARE, "doOnekeyShare");
        registerMethod(ACT_LOGIN, "doAuthorizedLogin");
        registerMethod(ACT_PAYMENT, "doPayment");
        registerMethod(ACT_PAYMENT_SUPPORTLIST, "getPaymentSupportList");
        registerMethod(ACT_EVENT_RECORD, "doRecordEvent");
        registerMethod(ACT_EVENT_MAPBUSLINE, "doMapBusLineShow");
    }

    //获取可用的支付列表
    public List<String> getPaymentSupportList() {
        return Payment.getPaymentSupportList(cordova.getActivity());
    }

    //支付接口
    public void doPayment(final String payment, final String payinfo, final CallbackContext callback) {
        // Runs on a pool thread; Payment.doPayment moves to the UI thread itself for its toast.
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Payment.doPayment(cordova.getActivity(), payment, payinfo, new PayStatusListener() {
                    @Override
                    public void onSucceed(String info) {
                        callback.success();
                        LOG.d(TAG, "doPayment success, payinfo:%s", payinfo);
                    }

                    @Override
                    public void onCancel() {
                        // Cancellation maps to the shared USER_CANCEL_ERROR response rather than a
                        // payment failure.
                        callback.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
                        LOG.d(TAG, "doPayment cancel, payinfo:%s", payinfo);
                    }

                    @Override
                    public void onFailure(String errCode, String errMessage) {
                        // The channel's errCode and errMessage go only to the log, and the web
                        // side always receives this generic PAYMENT_FAILURE response.
                        FailedResponse failed = new FailedResponse("PAYMENT_FAILURE", "支付失败");
                        callback.error(JSON.toJSONString(failed));
                        LOG.d(TAG, "doPayment failure,ERRCD:%s,ERRMSG:%s,payinfo:%s,", errCode, errMessage, payinfo);
                    }
                });
            }
        });
    }

    /**
     * Unlike payment and login, this is not moved to the thread pool. Completion maps to success,
     * error to SHARE_FAILURE and cancel to USER_CANCEL_ERROR.
     */
    public void doOnekeyShare(final String title, String content, String picUrl, String url, final CallbackContext callback) {
        ShareControl.doOnekeyShare(cordova.getActivity(), title, content, picUrl, url, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                callback.success();
                LOG.d(TAG, "doOnekeyShare success, title:%s", title);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // The platform's action code is appended in parentheses, so code 9 ends the
                // message with (9).
                FailedResponse failed = new FailedResponse("SHARE_FAILURE", String.format("分享失败(%d)", i));
                callback.error(JSON.toJSONString(failed));
                LOG.d(TAG, "doOnekeyShare error, title:%s,err:%s", title, JSON.toJSONString(failed));
            }

            @Override
            public void onCancel(Platform platform, int i) {
                callback.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
                LOG.d(TAG, "doOnekeyShare cancel, title:%s", title);
            }
        });
    }

    /**
     * thirdPartyName must be a platform name ShareSDK can resolve; the lookup runs on a pool
     * thread.
     */
    public void doAuthorizedLogin(final String thirdPartyName, final CallbackContext callback) {
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                ShareControl.login(thirdPartyName, new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        // The whole user data map is serialized to JSON and returned as the
                        // success message.
                        callback.success(JSON.toJSONString(hashMap));
                        LOG.d(TAG, "doLogin success. %s", JSON.toJSONString(hashMap));
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        // Like sharing errors, the platform's action code is put in parentheses in
                        // the message and also logged.
                        FailedResponse failed = new FailedResponse("AUTH_FAILURE", String.format("获取用户信息失败(%d)", i));
                        callback.error(JSON.toJSONString(failed));
                        LOG.d(TAG, "doLogin error. errcode %d", i);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        callback.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
                        LOG.d(TAG, "doLogin cancel");
                    }
                });
            }
        });
    }

    public void doRecordEvent(final String eventId, final String eventinfo, final long count, final CallbackContext callback) {
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // An empty or null eventinfo leaves this map empty, so the event is recorded
                // without attributes.
                Map<String, String> info = new HashMap<>();
                if (!StringUtils.isEmpty(eventinfo)) {
                    // eventinfo must be a JSON object string; fastjson parses its values into
                    // their JSON types, and the loop below turns them back into strings.
                    info = JSON.parseObject(eventinfo, Map.class);

                    // 非字符串的值转为字符串
                    Iterator it = info.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        if (!(entry.getValue() instanceof String) && entry.getValue() != null)
                            entry.setValue(entry.getValue().toString());
                    }
                }
                // count is passed through unchanged with the event id and the string map.
                Lotuseed.onEvent(eventId, info, count);
            }
        });
    }

    public void doMapBusLineShow(final String linename, final int direction, double longitude, double latitude, final CallbackContext callback) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
