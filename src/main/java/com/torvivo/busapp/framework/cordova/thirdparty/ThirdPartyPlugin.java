/*
 * Bridges a Cordova web page to several native SDKs: payment, one-tap and per-platform sharing,
 * third-party login, analytics events, a news feed, native ads, a sound-recognition SDK and
 * pictures rendered from templates. pluginInitialize registers each action name with a method
 * name, and the page then calls those public methods with plain arguments plus a CallbackContext.
 * Slow work is handed to the Cordova thread pool, and results come back later through SDK
 * listeners that call success or error on that context. Failures are mostly sent as a
 * FailedResponse serialized with fastjson. The only state used across calls is the Cordova
 * activity and the SDK singletons.
 */
package com.torvivo.busapp.framework.cordova.thirdparty;

import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.iBookStar.views.NativeAdUtil;
import com.netease.youliao.newsfeeds.core.NNewsFeedsSDK;
import com.netease.youliao.newsfeeds.model.NNFNews;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;
import com.netease.youliao.newsfeeds.remote.response.NNFHttpRequestListener;
import com.netease.youliao.newsfeeds.report.NNFTracker;
import com.netease.youliao.newsfeeds.ui.core.details.DefaultMoreVideosActivity;
import com.soundbus.swsdk.SoundSdk;
import com.soundbus.swsdk.bean.SoundData;
import com.umeng.analytics.MobclickAgent;
import com.torvivo.app.plugin.PersonalPluginImpl;
import com.torvivo.busapp.framework.cordova.FailedResponse;
import com.torvivo.busapp.framework.cordova.thirdparty.payment.PayStatusListener;
import com.torvivo.busapp.framework.cordova.ui.UIRunnable;
import com.torvivo.busapp.framework.netease.SimpleArticleActivity;
import com.torvivo.busapp.framework.netease.SimplePicSetGalleryActivity;
import com.torvivo.busapp.utils.Package;
import com.torvivo.commom.onekeyshare.OneChoiceShare;
import com.torvivo.commom.onekeyshare.ShareControl;
import com.torvivo.commom.pattern_ticket.CreatePicture;
import com.torvivo.commom.utils.ApplicationUtil;
import com.torvivo.commom.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;

/**
 * 第三方组件(包含SDK)
 */
public class ThirdPartyPlugin extends PersonalPluginImpl {
    /**
     * Action names are public so other code can refer to them, and each string equals the method
     * name it is registered with below.
     */
    public static final String TAG = "ThirdPartyPlugin";
    public static final String ACT_START_SOUND_SDK = "startSoundSDK";
    public static final String ACT_STOP_SOUND_SDK = "stopSoundSDK";

    /**
     * These action names are private because they are only used in pluginInitialize, and each
     * value again matches its method name.
     */
    private static final String ACT_SHARE = "doOnekeyShare";
    private static final String GET_SHARE_SUPPORT_LIST = "getShareSupportList";
    private static final String SHARE_TO_PLATFORM = "shareToPlatform";
    private static final String DOWNLOAD_TEMPLATE_PICTURE = "downloadTemplatePicture";
    private static final String SHARE_TEMPLATE_PICTURE = "shareTemplatePicture";
    private static final String ACT_LOGIN = "doAuthorizedLogin";
    private static final String ACT_PAYMENT_SUPPORTLIST = "getPaymentSupportList";
    private static final String ACT_PAYMENT = "doPayment";

    public static final String ACT_EVENT_RECORD = "doRecordEvent";
    public static final String ACT_EVENT_MAPBUSLINE = "doMapBusLineShow";
    public static final String ACT_GET_NEWS_LIST = "getNewsList";
    public static final String ACT_OPEN_NEWS_DETAIL = "openNewsDetail";
    public static final String ACT_GET_AD_INFO = "getAdInfo";
    public static final String ACT_AD_CLICK = "adClick";


    /**
     * Registration happens once, when the plugin is created. personalPlugin() runs before any
     * registerMethod call. An action name that is never registered here is never paired with its
     * method.
     */
    @Override
    protected void pluginInitialize() {
        personalPlugin();
        this.registerMethod(ACT_SHARE, "doOnekeyShare");//用于一键式分享功能
        this.registerMethod(ACT_LOGIN, "doAuthorizedLogin");//用于授权登录功能

        //支付相关内容
        this.registerMethod(ACT_PAYMENT, "doPayment");
        this.registerMethod(ACT_PAYMENT_SUPPORTLIST, "getPaymentSupportList");

        //窄带相关（录音功能）
        this.registerMethod(ACT_START_SOUND_SDK, "startSoundSDK");
        this.registerMethod(ACT_STOP_SOUND_SDK, "stopSoundSDK");

        //友盟数据事件统计
        this.registerMethod(ACT_EVENT_RECORD, "doRecordEvent");
        this.registerMethod(ACT_EVENT_MAPBUSLINE, "doMapBusLineShow");
        this.registerMethod(ACT_GET_NEWS_LIST, "getNewsList");
        this.registerMethod(ACT_OPEN_NEWS_DETAIL, "openNewsDetail");
        
        //获取支持的分享平台列表
        this.registerMethod(GET_SHARE_SUPPORT_LIST, "getShareSupportList");
        this.registerMethod(SHARE_TO_PLATFORM, "shareToPlatform");
        //模板图片下载
        this.registerMethod(DOWNLOAD_TEMPLATE_PICTURE, "downloadTemplatePicture");
        //模板图片分享
        this.registerMethod(SHARE_TEMPLATE_PICTURE, "shareTemplatePicture");
        this.registerMethod(ACT_GET_AD_INFO, "getAdInfo");
        this.registerMethod(ACT_AD_CLICK, "adClick");
    }

    /**
     * 获取支付支持列表
     *
     * @return 支持的支付方式
     */
    public List<String> getPaymentSupportList() {
        // Looks up the payment methods for the current activity, and the returned list is the
        // whole answer for the page.
        return Payment.getPaymentSupportList(this.cordova.getActivity());
    }

    /**
     * The payment runs on the thread pool, so the calling thread is never blocked. Each listener
     * outcome shows a short message on the UI thread and then finishes the callback once.
     */
    public void doPayment(final String payment, final String payinfo, final CallbackContext callback) {
        this.cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                Payment.doPayment(ThirdPartyPlugin.this.cordova.getActivity(), payment, payinfo, new PayStatusListener() {
                    public void onSucceed(String transactionId) {
                        // The message is posted with runOnUiThread because this listener may run
                        // off the UI thread. Other code in this class shows toasts only from share
                        // or picture callbacks.
                        ThirdPartyPlugin.this.cordova.getActivity().runOnUiThread(new UIRunnable(ThirdPartyPlugin.this.cordova.getActivity(), "支付成功"));
                        callback.success();
                        LOG.d("ThirdPartyPlugin", "doPayment success, payinfo:%s", payinfo);
                    }

                    public void onCancel() {
                        ThirdPartyPlugin.this.cordova.getActivity().runOnUiThread(new UIRunnable(ThirdPartyPlugin.this.cordova.getActivity(), "支付取消"));
                        // A cancel is reported with the shared USER_CANCEL_ERROR, so the page can
                        // tell it apart from a real failure.
                        callback.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
                        LOG.d("ThirdPartyPlugin", "doPayment cancel, payinfo:%s", payinfo);
                    }

                    public void onFailure(String errcmd, String errmsg) {
                        ThirdPartyPlugin.this.cordova.getActivity().runOnUiThread(new UIRunnable(ThirdPartyPlugin.this.cordova.getActivity(), "支付失败"));
                        // The page only ever gets the generic PAYMENT_FAILURE code. The SDK's
                        // errcmd and errmsg go to the log alone.
                        FailedResponse failed = new FailedResponse("PAYMENT_FAILURE", "支付失败");
                        callback.error(JSON.toJSONString(failed));
                        LOG.d("ThirdPartyPlugin", "doPayment failure,ERRCD:%s,ERRMSG:%s,payinfo:%s,", errcmd, errmsg, payinfo);
                    }
                });
            }
        });
    }

    /**
     * 一键式分享接口
     *
     * @param mainTitle 主标题
     * @param subTitle  副标题
     * @param picPath   分享的图片的URL地址
     * @param linkUrl   要分享的链接地址
     */
    public void doOnekeyShare(final String mainTitle, final String subTitle, final String picPath, final String linkUrl, final CallbackContext callback) {
        // Unlike doPayment, this call is made directly on the calling thread, and the toasts are
        // shown straight from the listener.
        ShareControl.doOnekeyShare(cordova.getActivity(), mainTitle, subTitle, picPath, linkUrl, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                Toast.makeText(ThirdPartyPlugin.this.cordova.getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
                callback.success();
                LOG.d(TAG, "doOnekeyShare success, title:%s", mainTitle);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Toast.makeText(ThirdPartyPlugin.this.cordova.getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
                // The platform's action code is placed in the message. For example, action 9
                // yields "分享失败(9)" inside a SHARE_FAILURE response.
                FailedResponse failed = new FailedResponse("SHARE_FAILURE", String.format("分享失败(%d)", action));
                callback.error(JSON.toJSONString(failed));
                LOG.d(TAG, "doOnekeyShare error, title:%s,err:%s", mainTitle, JSON.toJSONString(failed));
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Toast.makeText(ThirdPartyPlugin.this.cordova.getActivity(), "分享取消", Toast.LENGTH_SHORT).show();
                callback.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
                LOG.d(TAG, "doOnekeyShare cancel, title:%s", mainTitle);
            }
        });
    }

    /**
     * 第三方登录接口
     *
     * @param path 第三方登录(微信/QQ)
     */
    public void doAuthorizedLogin(final String path, final CallbackContext callback) {
        // QQ and QZone sign in through the QQ app, the others through WeChat. If that app is
        // missing, a toast is shown and the page gets AUTH_FAILURE.
        String app = QQ.NAME.equals(path) || QZone.NAME.equals(path) ? "com.tencent.mobileqq" : "com.tencent.mm";
        // The installed-app check happens before any SDK work. A missing app therefore fails at
        // once, and nothing is queued on the thread pool.
        if (ApplicationUtil.isAppAvilible(cordova.getActivity(), app)) {
            this.cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    ShareControl.login(path, new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int action, HashMap<String, Object> args) {
                            // On success the whole args map from the platform is serialized to
                            // JSON and passed to the page as it is.
                            callback.success(JSON.toJSONString(args));
                            LOG.d(TAG, "doLogin success. %s", JSON.toJSONString(args));
                        }

                        @Override
                        public void onError(Platform platform, int action, Throwable throwable) {
                            // The action code goes into the message, in the same way as a share
                            // error. For example, action 8 gives "获取用户信息失败(8)".
                            FailedResponse failed = new FailedResponse("AUTH_FAILURE", String.format("获取用户信息失败(%d)", action));
                            callback.error(JSON.toJSONString(failed));
                            LOG.d(TAG, "doLogin error. errcode %d", action);
                        }

                        @Override
                        public void onCancel(Platform platform, int action) {
                            callback.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
                            LOG.d(TAG, "doLogin cancel");
                        }
                    });
                }
            });
        } else {
            Toast.makeText(cordova.getActivity(), "您未安装此应用，无法登录", Toast.LENGTH_SHORT).show();
            callback.error(JSON.toJSONString(new FailedResponse("AUTH_FAILURE", "您未安装此应用，无法登录")));
        }
    }

    /**
     * 运营事件上报
     */
    public void doRecordEvent(final String eventId, final String eventinfo, final long cost, final CallbackContext callback) {

        // The report is made on the thread pool. eventinfo is optional: when it is empty, an empty
        // map is sent.
        this.cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> des = new HashMap<String, String>();
                if (!StringUtils.isEmpty(eventinfo)) {
                    // eventinfo must be a JSON object. Its values may be numbers, booleans or
                    // nested objects, because the loop below turns them into strings.
                    des = JSON.parseObject(eventinfo, Map.class);
                    Iterator iter = des.entrySet().iterator(); // 获得map的Iterator
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        // Every non-null value that is not already a string is replaced with its
                        // toString(). For example, {"n":3,"ok":true} becomes
                        // {"n":"3","ok":"true"}. Null values are left as null.
                        if (!(entry.getValue() instanceof String) && entry.getValue() != null) {
                            entry.setValue(entry.getValue().toString());
                        }
                    }
                }
                // cost is narrowed to int here. A long beyond the int range wraps and is not
                // clamped.
                MobclickAgent.onEventValue(ThirdPartyPlugin.this.cordova.getActivity(), eventId, des, (int) cost);
            }
        });
    }


    /**
     * 运营地图事件上报(当前不上报任何数据)
     */
    public void doMapBusLineShow(final String linename, final int busstation, final double longitude, final double latitude, final CallbackContext callback) {
        this.cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * 获取新闻列表
     */
    public void getNewsList(final String channalId, final int order, final boolean cutVideos,
                            final CallbackContext callbackContext) {
        // Loads the first page (offset 0) of the given channel on the thread pool, in the given
        // order. The answer comes back through the listener below.
        this.cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                NNewsFeedsSDK.getInstance().loadNewsList(channalId, order, 0, new NNFHttpRequestListener<NNFNews>() {

                    @Override
                    public void onHttpSuccessResponse(NNFNews result) {
                        // The result array is copied into an ArrayList because Arrays.asList is
                        // fixed-size, and iter.remove() would fail on it.
                        ArrayList<NNFNewsInfo> arrayList = new ArrayList<>(Arrays.asList(result.infos));
                        Iterator<NNFNewsInfo> iter = arrayList.iterator();
                        while (iter.hasNext()) {
                            NNFNewsInfo nnf = iter.next();
                            // Exposure is tracked for every item before any filtering. With 10
                            // items, 3 of them videos and cutVideos set, all 10 are tracked but
                            // only 7 are returned.
                            NNFTracker.getInstance().trackNewsExposure(nnf);
                            if (cutVideos && nnf.infoType.equals("video")) {
                                iter.remove();
                            }
                        }

                        // An empty list after filtering is reported as an error, even when the
                        // server sent no items at all.
                        if (arrayList.isEmpty() || arrayList.size() <= 0) {
                            callbackContext.error("获取新闻信息失败--->获取的新闻均为视频类新闻");
                        } else {
                            callbackContext.success(JSON.toJSONString(arrayList));
                        }
                    }

                    @Override
                    public void onHttpErrorResponse(int errorCode, String errMsg) {
                        callbackContext.error(errMsg);
                    }

                });
            }
        });
    }

    /**
     * 打开新闻详情
     */
    public void openNewsDetail(String data, CallbackContext callbackContext) {
        // data is a JSON object in the shape of NNFNewsInfo. A null result or a missing infoType
        // returns silently, and the callback is never completed.
        NNFNewsInfo info = JSON.parseObject(data, NNFNewsInfo.class);
        if (info == null || info.infoType == null) {
            return;
        }

        // The click is tracked for any item with a type. A type other than article, picset or
        // video is tracked but opens no page.
        NNFTracker.getInstance().trackNewsClick(info);
        if ("article".equals(info.infoType)) { //文章类型
            SimpleArticleActivity.start(cordova.getActivity(), info);
        } else if ("picset".equals(info.infoType)) { //图集类型
            SimplePicSetGalleryActivity.start(cordova.getActivity(), info);
        } else if ("video".equals(info.infoType)) { //视频类型
            // Video items use the SDK's own detail screen. Article and picset items use this app's
            // activities.
            DefaultMoreVideosActivity.start(cordova.getActivity(), info); //视频走默认的详情页面
        }
    }

    /**
     * 第三方广告请求接口
     */
    public void getAdInfo(final String adChannalCode, final CallbackContext callback) {
        this.cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The app's id is never CHANGZX, so the ad request runs on every call.
                if (!"com.vallenix.busapp".equals(Package.CHANGZX)) {
                    // The -1 values are passed as the requested size. The ad is reported as shown
                    // before its JSON is sent to the page.
                    NativeAdUtil.getsInstance().requestAd(adChannalCode, -1, -1, new NativeAdUtil.MNativeAdListener() {
                        @Override
                        public void onComplete(NativeAdUtil.MNativeAdItem mNativeAdItem) {
                            if (mNativeAdItem != null) {
                                NativeAdUtil.getsInstance().show(mNativeAdItem.getAdId());
                                callback.success(JSON.toJSONString(mNativeAdItem));
                            } else {
                                // A null item is the only failure path the listener has, and it
                                // sends a plain string rather than a FailedResponse.
                                callback.error("广告请求失败");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 第三方广告点击接口
     */
    public void adClick(String adChannalCode, CallbackContext callbackContext) {
        // Forwards the code to the ad SDK with fixed position values (0, 0, -1, -1), and no result
        // is sent to the page.
        NativeAdUtil.getsInstance().click(cordova.getActivity(), adChannalCode, 0, 0, -1, -1);
    }

    //支持SDK的启动
    public void startSoundSDK(CallbackContext callbackContext) {
        this.cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The listener is set before start(), so the first recognition result already has
                // somewhere to go.
                SoundSdk mSoundSDK = SoundSdk.getInstance();
                mSoundSDK.setSoundListener(new SoundSdk.onSoundListener() {
                    @Override
                    public void onReceive(String s, SoundData soundData) {
                        Log.e("SoundSDK", "soundsdk result is: " + s);
                        // An error code that is null or empty counts as success. Any other value
                        // sends s to the error callback. The callback is kept, so every later
                        // result reaches the page too.
                        PluginResult result;
                        // The error code must be checked for null first, because equals("") on a
                        // null code would throw.
                        if (soundData.getErrCode() != null && !soundData.getErrCode().equals("")) {
                            result = new PluginResult(PluginResult.Status.ERROR, s);
                        } else {
                            result = new PluginResult(PluginResult.Status.OK, s);
                        }
                        result.setKeepCallback(true);
                        callbackContext.sendPluginResult(result);
                    }

                    @Override
                    public void onUpdateResFinish() {
                    }
                });
                mSoundSDK.start();
            }
        });
    }

    //支持SDK的关闭
    public void stopSoundSDK(CallbackContext callbackContext) {
        this.cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Stops the shared SDK instance on the thread pool, and no result is sent to this
                // callback.
                SoundSdk.getInstance().stop();
            }
        });
    }

    /**
     * 获取app安装手机支持的分享平台
     * @param callback 回调Action
     */
    public void getShareSupportList(CallbackContext callback){
    	// Entries are added in a fixed order: the first package's two entries come before the
    	// second package's two. With both apps installed the page gets four objects, and with
    	// neither it gets an empty array.
    	JSONArray json = new JSONArray();
    	if(ApplicationUtil.isAppAvilible(cordova.getActivity(),"com.tencent.mm")){
    		// Each entry is a map with "platform" (the key shareToPlatform expects) and
    		// "description" (the label to show).
    		Map<String , String> tempMap = new HashMap<String , String>();
        	tempMap.put("platform", "wechatToFriend");
        	tempMap.put("description", "分享给朋友");
        	json.put(tempMap);
        	
        	tempMap = new HashMap<String , String>();
        	tempMap.put("platform", "wechatToTimeline");
        	tempMap.put("description", "分享到朋友圈");
        	json.put(tempMap);
    	}
    	if(ApplicationUtil.isAppAvilible(cordova.getActivity(),"com.tencent.mobileqq")){
    		Map<String , String> tempMap = new HashMap<String , String>();
        	tempMap.put("platform", "qqToFriend");
        	tempMap.put("description", "分享到QQ");
        	json.put(tempMap);
        	
        	tempMap = new HashMap<String , String>();
        	tempMap.put("platform", "qqToZone");
        	tempMap.put("description", "分享到空间");
        	json.put(tempMap);
    	}
   		
   		// 通过Gson序列化JSONArray后取其内部的"values"列表
   		Gson gson = new Gson();
   		String listJson = gson.toJson(json);
   		JsonObject jsonObject = gson.fromJson(listJson,JsonObject.class);
   		// The result depends on JSONArray keeping its items in a field named "values", since Gson
   		// serializes that field by reflection.
   		String callbackString = jsonObject.get("values").toString();
   		callback.success(callbackString);
    }
    
    /**
     * 分享图文消息
     * platform 分享的平台[wechatToFriend , wechatToTimeline]
     * shareInfo json串符合格式如下:{"mainTitle":"测试主标题","subTitle":"测试副标题","cover":"http://img.example/cover.jpg","url":"http://img.example/cover.jpg"}
     * @param callback 回调Action
     */
    public void shareToPlatform(String platform , String shareInfo , CallbackContext callback){
    	Gson gson = new Gson();
    	// shareInfo is parsed into a map. A missing key among mainTitle, subTitle, cover and url
    	// is passed on as null.
    	Map<String , String> shareInfoMap = gson.fromJson(shareInfo, HashMap.class);//string转map
    	OneChoiceShare.oneChoiceShare(platform, shareInfoMap.get("mainTitle"), shareInfoMap.get("subTitle"), shareInfoMap.get("cover"), shareInfoMap.get("url"), new PlatformActionListener() {
			
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				// Share errors and cancels are sent as plain strings here, not as FailedResponse
				// JSON as in doOnekeyShare.
				callback.error("分享失败");
			}
			
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
				callback.success();
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
				callback.error("分享取消");
			}
		});
    }
    
    /**
     * 下载模板图片的获取绝对路径
     */
    public void downloadTemplatePicture(final String templateId , String width , String height , String templateData , final CallbackContext callback){
    	// CreatePicture renders the template with the given size and data, then hands the bitmap
    	// to getPic. The bitmap may be null when rendering fails.
    	CreatePicture createPic = new CreatePicture(cordova.getActivity() , templateId , width , height , templateData);
     	createPic.GetCreatePic(new CreatePicture.CreatePicInterface() {
			@Override
			public void getPic(Bitmap bitmap) {
				if (bitmap == null) {
					callback.error("模板图片获取失败");
					return;
				}
				// mkdir creates only the last directory level. If it fails, opening the stream
				// below throws FileNotFoundException, which is reported through the error
				// callback.
				File appDir = new File(Environment.getExternalStorageDirectory(), "zjxPic");
				if (!appDir.exists()) {
				    appDir.mkdir();
				}
				String fileName = templateId + ".jpg";
				File file = new File(appDir, fileName);
				try {
					// The id is checked before anything is written to the gallery or to disk. For
					// example, an id of "../x" resolves outside appDir and is rejected with
					// "模板编号无效".
					if (!isInsideDir(appDir, file)) {
						callback.error("模板编号无效");
						return;
					}
					// The picture is always added to the media gallery, even when a file with this
					// name already exists.
					MediaStore.Images.Media.insertImage(cordova.getActivity().getContentResolver(), bitmap, fileName, null);
					Toast.makeText(cordova.getActivity(), "图片已保存", Toast.LENGTH_SHORT).show();
					// An existing file of the same name is returned as it is and is not rewritten,
					// so a later picture with the same templateId keeps the earlier image on disk.
					if(file.exists()){
						callback.success(file.getAbsolutePath());
					}else{
						FileOutputStream fos = new FileOutputStream(file);
						try {
						    // JPEG quality 100 is the highest setting. The finally block closes
						    // the stream even when compress or flush throws.
						    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						    fos.flush();
						} finally {
						    fos.close();
						}
					    callback.success(file.getAbsolutePath());
					}
				} catch (FileNotFoundException e) {
					callback.error(e.getMessage());
					e.printStackTrace();
				} catch (IOException e) {
					callback.error(e.getMessage());
					e.printStackTrace();
				}
			}
		});
    }
    
    private static boolean isInsideDir(File dir, File file) throws IOException {
        // The separator is added so that a sibling directory sharing the prefix does not match.
        // Without it, /sdcard/zjxPic2/a.jpg would pass for /sdcard/zjxPic. Canonical paths also
        // resolve ".." and symbolic links before the comparison.
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * 分享模板的图片
     * @param callback 回调Action
     */
    public void shareTemplatePicture(final String platform , String templateId , String width , String height , String templateData, final CallbackContext callback){
    	// Builds the same picture as downloadTemplatePicture, but shares the bitmap directly and
    	// writes nothing to disk or to the gallery.
    	CreatePicture createPic = new CreatePicture(cordova.getActivity() , templateId , width , height , templateData);
     	createPic.GetCreatePic(new CreatePicture.CreatePicInterface() {
			@Override
			public void getPic(Bitmap bitmap) {
				if (bitmap == null) {
					// A null bitmap ends the call with "分享失败", the same message as a share error,
					// so the page cannot tell the two apart.
					callback.error("分享失败");
					return;
				}
				OneChoiceShare.oneChoicePicShare(platform, bitmap , new PlatformActionListener() {
					
					@Override
					public void onError(Platform platform, int action, Throwable throwable) {
						// As in shareToPlatform, these outcomes are plain strings and not
						// FailedResponse JSON.
						callback.error("分享失败");
						
					}
					
					@Override
					public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
						callback.success();
						
					}
					
					@Override
					public void onCancel(Platform platform, int action) {
						callback.error("分享取消");
						
					}
				});
			}
		});
    }
}
