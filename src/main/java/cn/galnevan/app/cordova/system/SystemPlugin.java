/*
 * Cordova plugin that exposes device, push, photo, city, brightness, upload and browser actions to
 * JavaScript; pluginInitialize binds each action name to the method that serves it. Actions that
 * open another screen park their CallbackContext in callbackMap under a request code, and
 * onActivityResult removes it and answers with success or a user-cancel error. Brightness actions
 * share one lazily built ScreenBrightnessControl, and the stepped ramp and the reset run on
 * Cordova's thread pool. Push listening keeps a map from message id to JavaScript callback name,
 * and one shared listener posts each incoming message to the UI thread for the fragment's
 * JavaScriptHandler.
 */
package cn.galnevan.app.cordova.system;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import cn.galnevan.app.cordova.GalneVanCordovaPlugin;
import cn.galnevan.app.cordova.FailedResponse;
import cn.galnevan.app.cordova.system.beans.Address;
import cn.galnevan.app.cordova.system.beans.DeviceInfo;
import cn.galnevan.app.cordova.system.beans.FileUploadReq;
import cn.galnevan.app.cordova.system.view.dialog.WindowActivity;
import cn.galnevan.app.fragment.JavaScriptHandler;
import cn.galnevan.app.push.PushListener.IPushListener;
import cn.galnevan.app.push.PushMessage;
import cn.galnevan.app.push.ReceivePushIntentService;
import cn.galnevan.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.LOG;

public class SystemPlugin extends GalneVanCordovaPlugin{
	
	public static final String ACT_DEVICE_INFO = "getDeviceInfo";
	public static final String ACT_OS_VERSION = "getOSVersion";
	public static final String ACT_NETWORKTYPE = "getNetworkType";
	public static final String ACT_CLEAN_CACHE = "cleanCache";
	
	public static final String ACT_PHOTO_CHOOSE = "doChoosePhoto";
	
	public static final String ACT_IMAGELIST_VIEW = "viewImageList";
	
	public static final String ACT_CITY_CHOOSE = "doChooseCity";
	
	public static final String ACT_TAKE_PHOTO_AREA = "takePhotoByArea"; 
	
	public static final String ACT_IMPROVE_BRIGHTNESS = "improveBrightness";
	public static final String ACT_REST_BRIGHTNESS = "resetBrightness";
	public static final String ACT_SET_AUTO_BRIGHTNESS = "setAutoBrightness";
	public static final String ACT_IS_AUTO_BRIGHTNESS = "isAutoBrightness";
	public static final String ACT_SET_BRIGHTNESS = "setWindowsBrightness";
	public static final String ACT_GET_BRIGHTNESS = "getWindowsBrightness";
	
	public static final String ACT_UPLOAD_FILE = "uploadFiles";
	
	public static final String ACT_PUSH_CID = "getPushCID";
	public static final String ACT_REGISTER_PUSH = "registerPushListener";
	public static final String ACT_UNREGISTER_PUSH = "unRegisterPushListener";
	public static final String ACT_CLOSE_APP = "closeApp";
	public static final String ACT_OPEN_BROWSER = "openBrowser";
	public static final String ACT_OPEN_WINDOWURL = "openWindowUrl";
	
	public static final int REQ_CHOOSE_PHOTO = 1;
	public static final int REQ_CHOOSE_CITY = 2;
	public static final int REQ_TAKE_PHOTO_AREA = 3;
	public static final int REQ_VIEW_IMGAE_LIST = 4;
	public static final int REQ_OPEN_WINDOW_URL = 5;
	
	public static final String CAMERA_START_TAG = "CAMERA_START_TAG";
	
	/**
	 * Holds one pending callback per request code: a second request of the same kind before the
	 * first returns replaces the earlier callback, which then gets no answer.
	 */
	Map<Integer, CallbackContext> callbackMap = new HashMap<Integer, CallbackContext>();
	
	/**
	 * Volatile so the double-checked creation in getScreenBrightnessControl publishes a fully
	 * built instance to other threads.
	 */
	volatile ScreenBrightnessControl screenBrightness = null;

	ReceivePushIntentService mReceivePushIntentService;	
	/**收到透传消息的监听器*/
	IPushListener pushListener;
		
	/**
	 * Maps a message id to a JavaScript callback name and is read when a push arrives.
	 */
	Map<String,String> pushCallback = new HashMap<String, String>();
	
	@Override
	public void pluginInitialize(){	
		
		// Each action string is bound to a method name; most match, but the setWindowsBrightness
		// and getWindowsBrightness actions go to setWindowBrightness and getWindowBrightness.
		registerMethod(ACT_DEVICE_INFO, "getDeviceInfo");
		registerMethod(ACT_OS_VERSION, "getOSVersion");
		registerMethod(ACT_NETWORKTYPE, "getNetworkType");
		registerMethod(ACT_CLEAN_CACHE, "cleanCache");	
		
		registerMethod(ACT_PUSH_CID, "getPushCID");

		registerMethod(ACT_IMPROVE_BRIGHTNESS, "improveBrightness");
		registerMethod(ACT_REST_BRIGHTNESS, "resetBrightness");
		registerMethod(ACT_SET_AUTO_BRIGHTNESS, "setAutoBrightness");
		registerMethod(ACT_SET_BRIGHTNESS, "setWindowBrightness");
		registerMethod(ACT_GET_BRIGHTNESS, "getWindowBrightness");	
		
		registerMethod(ACT_IS_AUTO_BRIGHTNESS, "isAutoBrightness");	
		
		registerMethod(ACT_PHOTO_CHOOSE, "doChoosePhoto");	
		registerMethod(ACT_CITY_CHOOSE, "doChooseCity");	
		
		registerMethod(ACT_UPLOAD_FILE, "uploadFiles");		
		
		registerMethod(ACT_TAKE_PHOTO_AREA, "takePhotoByArea");		
		
		registerMethod(ACT_IMAGELIST_VIEW, "viewImageList");
		
		registerMethod(ACT_CLOSE_APP, "closeApp");		
		
		registerMethod(ACT_REGISTER_PUSH, "registerPushListener");	
		registerMethod(ACT_UNREGISTER_PUSH, "unRegisterPushListener");	
		
		registerMethod(ACT_OPEN_BROWSER, "openBrowser");	
		
		registerMethod(ACT_OPEN_WINDOWURL, "openWindowUrl");	
		
	}
	
	public DeviceInfo getDeviceInfo(){
		DeviceInfo info = new DeviceInfo();
		info.setCid(getPushCID());
		info.setImei(getIMEI());
		info.setMobile(getMobileVersion());
		return info;
	}
	
	public String getIMEI(){		
		return DeviceControl.getIMEI(this.cordova.getActivity());
	}
	
	public String getMobileVersion(){		
		return DeviceControl.getMobileVersion(this.cordova.getActivity());
	}
	
	public int getNetworkType() {
		return DeviceControl.getNetworkType(this.cordova.getActivity());
	}
	
	public String getOSVersion(){
		return DeviceControl.getOSVersion();
	}
	
	public void cleanCache(){
		
		this.cordova.getThreadPool().execute(new Runnable() {
			
			@Override
			public void run() {
				
				// Only the top-level entries of the external cache directory are deleted, since
				// File.delete does not remove a non-empty directory; getExternalCacheDir returns
				// null when shared storage is unavailable.
				File folder = cordova.getActivity().getExternalCacheDir();
				if(folder == null){
					return;
				}
				File[] files = folder.listFiles();
				if(files == null){
					return;
				}
				for(File file:files){
					if(file.exists()){
						file.delete();
					}
				}				
			}
		});		
		
	}
	
	public void doChoosePhoto(int maxSelect,int width,int height,CallbackContext callbackContext){		
		callbackMap.put(REQ_CHOOSE_PHOTO,callbackContext);
		new PhotoPicker().doPhotoPick(this.cordova, this, REQ_CHOOSE_PHOTO, maxSelect, width, height, callbackContext);
		
	}
	
	public void doChooseCity(String acode,final CallbackContext callbackContext){
		AddressPicker address = new AddressPicker();
		// Used as the starting area code when the caller passes none.
		String areacode = "330103";
		if(!StringUtils.isEmpty(acode)){
			areacode = acode;
		}
		address.setAreacode(areacode);
		address.doAddressPick(this.cordova, new AddressPicker.OnSureAddressListener() {
			
			@Override
			public void onSelceted(Address address) {
				callbackContext.success(JSON.toJSONString(address));
			}

			@Override
			public void onCanceled() {
				callbackContext.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));						
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		// Removed before dispatch, so each callback is answered at most once; a code with no
		// stored callback is ignored.
		CallbackContext callback = this.callbackMap.remove(requestCode);
		
		if(requestCode == REQ_CHOOSE_PHOTO && callback != null){
			
			onSelectedPhoto(resultCode,intent,callback);
			
		}else if(requestCode == REQ_TAKE_PHOTO_AREA && callback != null){
			
			onTakeAreaPhoto(resultCode,intent,callback);
			
		}else if(requestCode == REQ_VIEW_IMGAE_LIST && callback != null){
			
			// Closing the image viewer always reports a user-cancel error, whatever the result
			// code, and the window screen below does the same.
			callback.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));	
			
		}else if(requestCode == REQ_OPEN_WINDOW_URL && callback != null){
			
			callback.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));	
			
		}
	}
	
	protected void onSelectedPhoto(int resultCode,Intent intent,CallbackContext callback){
		
		// Result codes other than OK and CANCELED leave the callback unanswered, and it has
		// already been removed from the map.
		if(resultCode == Activity.RESULT_OK ){
			
			List<String> result = intent.getStringArrayListExtra("select_result");
			
			LOG.d(TAG, "onSelectedPhoto:" + JSON.toJSONString(result));
			
			callback.success(JSON.toJSONString(result));
			
		}else  if(resultCode == Activity.RESULT_CANCELED){
			
			callback.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
			
		}
	}
	
	protected void onTakeAreaPhoto(int resultCode,Intent intent,CallbackContext callback){
		
		if(resultCode == Activity.RESULT_OK ){
			
			// Only the first path of the returned list is sent back.
			String result = intent.getStringArrayListExtra(PhotoPicker.EXTRA_RESULT).get(0);
			
			LOG.d(TAG, "onTakeAreaPhoto:" + JSON.toJSONString(result));
			
			callback.success(JSON.toJSONString(result));
			
		}else  if(resultCode == Activity.RESULT_CANCELED){
			
			callback.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
			
		}
	}
	
	public void takePhotoByArea(int width,int height,CallbackContext callbackContext){		
		callbackMap.put(REQ_TAKE_PHOTO_AREA,callbackContext);
		new PhotoPicker().takePhotoByArea(this.cordova, this, callbackContext, REQ_TAKE_PHOTO_AREA, width, height, 0);		
	}
	
	public void viewImageList(String[] imagelist,CallbackContext callbackContext){
		callbackMap.put(REQ_VIEW_IMGAE_LIST,callbackContext);
		new PhotoPicker().viewImageList(this.cordova, this, REQ_VIEW_IMGAE_LIST,imagelist);
	}
	
	public  void improveBrightness(){
		// Runs off the UI thread because the ramp waits between steps; ScreenBrightnessControl
		// posts each step back to the UI thread.
		this.cordova.getThreadPool().execute(new Runnable() {
			
			@Override
			public void run() {
				getScreenBrightnessControl().improveBrightness(cordova.getActivity());
			}
		});
	}
	
	public  void resetBrightness(){
		this.cordova.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				getScreenBrightnessControl().resetBrightness(cordova.getActivity());
			}
		});
	}
	
	public void setAutoBrightness(boolean auto){
		// Writes the system-wide brightness mode through Settings.System, unlike the window-level
		// calls.
		getScreenBrightnessControl().setAutoBrightness(cordova.getActivity(), auto);
	}
	
	public void setWindowBrightness(final int brightness){
		// Window attributes are changed on the UI thread; a value of -1 removes the override.
		this.cordova.getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				getScreenBrightnessControl().setWindowsBrightness(cordova.getActivity().getWindow(), brightness);				
			}
		});
	}
	
	public int getWindowBrightness(){
		return getScreenBrightnessControl().getWindowsBrightness(cordova.getActivity().getWindow());
	}
	
	public boolean isAutoBrightness(){
		return getScreenBrightnessControl().isAutoBrightness(cordova.getActivity());
	}
	
	protected ScreenBrightnessControl getScreenBrightnessControl(){
		if(screenBrightness == null){
			synchronized (this) {
				// The second null check inside the lock stops two threads from each creating an
				// instance.
				if(screenBrightness == null) screenBrightness = new ScreenBrightnessControl();
			}
		}
		return screenBrightness;
	}
	
	public String getPushCID(){
		LOG.d(TAG, "pushId"+PushManager.getInstance().getClientid(cordova.getActivity()));
		Log.w(TAG, "getPushCID "+PushManager.getInstance().getClientid(cordova.getActivity()));
		return PushManager.getInstance().getClientid(cordova.getActivity());
	}

	public void registerPushListener(String messageId,String callback,CallbackContext ccallback) {
		// A later registration for the same message id replaces the callback name; all ids share
		// the one listener from getPushListener.
		this.pushCallback.put(messageId, callback);		
		ReceivePushIntentService.addPushListener(messageId, getPushListener());		
	}

	public void unRegisterPushListener(String messageId) {		
		this.pushCallback.remove(messageId);
		ReceivePushIntentService.removePushListener(messageId, getPushListener());		
	}

	protected IPushListener getPushListener() {
		// Built once, and only when the fragment is a JavaScriptHandler; until then this returns
		// null.
		if(pushListener == null && getJavaScriptHandler() != null){
			pushListener =  new IPushListener(){

				@Override
				public void onPushMessage(final PushMessage message,final String data) {
					
					cordova.getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// The callback is looked up by the message's tid, so registrations are
							// matched on that field; a tid of 90101 passes the raw data, and any
							// other tid passes the message text.
							String callback = pushCallback.get(message.getTid());
							if(message.getTid() != null){
								if(message.getTid().equalsIgnoreCase("90101")){									
									getJavaScriptHandler().handleJavaScript(callback,data);								
								}else{
									getJavaScriptHandler().handleJavaScript(callback,message.getMessage());									
								}
							}
						}
					});
					
				}};
		}
		return pushListener;
	}
	
	protected JavaScriptHandler getJavaScriptHandler(){
		return getFragment() != null && getFragment() instanceof JavaScriptHandler ? (JavaScriptHandler)getFragment():null;
	}

	public void uploadFiles(FileUploadReq req,CallbackContext callback) {
		AliOSSControl.uploadFile(this.cordova.getActivity(), req,callback);
		
	}

	public void closeApp(CallbackContext callback) {
		// Finishes the activity and then ends the whole process, so the callback is never
		// answered.
		cordova.getActivity().finish();	
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	public void openBrowser(String url, CallbackContext callback) {
		if(!StringUtils.isEmpty(url)){
			Intent intent = new Intent();
			// Hands the URL to any app that handles the VIEW action; an empty URL is ignored
			// without answering the callback.
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);	
			intent.setData(content_url);
			cordova.getActivity().startActivity(intent);
		}
	}
	public void openWindowUrl(String url, double wscale, double hscale,CallbackContext callback) {
		if(!StringUtils.isEmpty(url)){
			Intent intent = new Intent(cordova.getActivity(), WindowActivity.class);	
			intent.putExtra("INTENT_WINDOW_URL", url);
			intent.putExtra("WINDOW_WIDTH", wscale);			
			intent.putExtra("WINDOW_HEIGHT", hscale);			
			// Stored before the activity starts, so onActivityResult can find it.
			callbackMap.put(REQ_OPEN_WINDOW_URL,callback);			
			this.cordova.startActivityForResult(this, intent, REQ_OPEN_WINDOW_URL);		
		}
	}

	
	
}
