/*
 * Builds JSON request bodies from key maps. As a singleton it keeps the Context from its first
 * call, which it uses to read the device's ANDROID_ID, and it logs each body together with cmd
 * through RxService.printUrl. setCmd should therefore come before a body is built, or the log
 * shows the previous path.
 */
package network.service;

import android.content.Context;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

import network.util.JsonUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HttpProtocal {
	private final String TAG = "HttpProtocal";
	private final String CONTENT_TYPE = "application/json; charset=utf-8";
	private Context mContext = null;
	private String cmd;

	private HttpProtocal(Context context){
		mContext = context;
	}
	private static HttpProtocal instance;
	/**
	 * Any context passed after the first call is ignored.
	 */
	public static HttpProtocal getInstance(Context mContext){
		if(instance == null){
			instance = new HttpProtocal(mContext);
		}
		return instance;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public RequestBody getRegisterDeviceBody(String appid, String deviceName) {
		Map<String, Object>map = new HashMap<String,Object>();
		// The hardware id is the device's own ANDROID_ID.
		map.put("HARDWARE_ID", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
		map.put("DEVICE_NAME",deviceName);
		map.put("APPID",appid);
		return getRequestBody(map);
	}
    public RequestBody getImageDataBody(String data, String sign, String nonce, String tt) {
		Map<String, Object>map = new HashMap<String,Object>();
		map.put("EN_NAME", data);
		map.put("SIGN",sign);
		// The method value is fixed, while the signature, nonce and timestamp come from the
		// caller.
		map.put("OAUTH_METHOD","MD5");
		map.put("OAUTH_NONCE",nonce);
		map.put("OAUTH_TIMESTAMP",tt);
		return getRequestBody(map);
	}

	private RequestBody getRequestBody(String jsonStr){
		RxService.getInstance().printUrl(cmd,jsonStr);
		return RequestBody.create(MediaType.parse(CONTENT_TYPE), jsonStr);
	}

	/**
	 * Serializes the map with JsonUtil, logs it with the current cmd, and wraps it in a UTF-8 JSON
	 * body.
	 */
	private RequestBody getRequestBody(Map map){
		String jsonStr  = JsonUtil.toJson(map);
		RxService.getInstance().printUrl(cmd,jsonStr);
		return RequestBody.create(MediaType.parse(CONTENT_TYPE), jsonStr);
	}

}
