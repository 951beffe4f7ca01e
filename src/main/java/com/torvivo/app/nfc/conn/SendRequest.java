/*
 * Runs as a Thread that POSTs a JSON body to an endpoint whose path ends in the method name, then
 * reports the outcome to an Android Handler. run calls sendJsonPost, which creates a new
 * DefaultHttpClient and builds the URL before httpRequest sends the request. Because httpRequest
 * shuts the client down afterwards, every send creates a fresh client. The map overload signs its
 * parameters with HMAC-SHA256 through SignatureGenerator before sending them as JSON. A 200 reply
 * reaches the handler as what 120 with the body text.
 */
package com.torvivo.app.nfc.conn;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.torvivo.app.nfc.util.SignatureGenerator;
import com.torvivo.app.nfc.util.ToolContants;
import com.torvivo.app.nfc.util.ToolString;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 
 * http请求类
 *
 */
public class SendRequest extends Thread {

	public SendRequest() {

	}

	/**
	 * The endpoint name comes from the "method" key of the body, so json must parse as a JSON
	 * object or fastjson throws here.
	 */
	public SendRequest(String json, Handler handler) {
		this.json = json;
		this.handler = handler;
		this.method = JSON.parseObject(json).getString("method");
	}

	public SendRequest(String method, String json, Handler handler) {
		this.handler = handler;
		this.json = json;
		this.method = method;
	}

	public SendRequest(Handler handler) {
		this.handler = handler;
	}

	/** 编码 */
	public static final String ENCODING = "UTF-8";
	private static final String MERCHANT_ID = "MERCHANT_ID_PLACEHOLDER";
	/** 站点接入id */
	public static final String ACCESS_ID_VALUE = "ACCESS_ID_PLACEHOLDER";
	/** HMAC密钥 */
	public static final String ACCESS_KEY_VALUE = "ACCESS_KEY_PLACEHOLDER&";

	/** 签名方法 */
	public static final String HMAC_SHA256 = "HmacSHA256";
	/** 签名请求参数 */
	public static final String STR_ACCESS_ID = "accessId";
	public static final String STR_TIMESTAMP = "timestamp";
	public static final String STR_NONCE = "signature_nonce";
	public static final String STR_SIGN_METHOD = "signature_method";
	public static final String STR_SIGNATURE = "signature";

	/** 最大时间差 */
	public static final long MAX_TIME_DIFF = 600L;

	private static final String GJY_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private SignatureGenerator signatureGenerator = new SignatureGenerator();

	private static final SimpleDateFormat dateTimeFormatter = new SimpleDateFormat(GJY_DATE_FORMAT);

	private static int flownum = 0;

	/**
	 * Both httpRequest overloads read this field, so a send method has to set it before each call;
	 * after their finally block its connection manager is shut down and it cannot be reused.
	 */
	HttpClient httpClient = null;
	private String json;
	private Handler handler;
	private static String GET = "GET";
	private static String POST = "POST";
	private String method;

	@Override
	public void run() {
		sendJsonPost(json);
	}

	/**
	 * 以post方式请求测试用接口
	 */
	public void sendPost() {
		httpClient = new DefaultHttpClient();
		String api = "https://203.0.113.10:8081/api/v1/ncard/getCardInfo";

		Map<String, String> requestParams = new HashMap();
		requestParams.put("data", "");
		httpRequest(POST, api, requestParams);
	}

	public void sendJsonPost(String json) {
		httpClient = new DefaultHttpClient();
		String api = "https://203.0.113.10:8081/api/v1/ncard/" + method;
		httpRequest(POST, api, json);
	}

	/**
	 * 以get方式请求测试用接口
	 */
	public void sendGet() {
		httpClient = new DefaultHttpClient();
		String api = "https://vcard.test.example/api/v1/vcard/getCredential";
		Map<String, String> requestParams = new HashMap();
		httpRequest(GET, api, requestParams);
	}

	/**
	 * 发送HTTP请求
	 *
	 * @param requestType
	 *            请求类型 POST|GET
	 * @param url
	 *            请求路径
	 * @param paramsMap
	 *            请求参数
	 * @return boolean 是否成功
	 */
	public boolean httpRequest(String requestType, String url, Map<String, String> paramsMap) {
		// paramsMap is changed in place: the signature is computed over the current entries and
		// then stored under STR_SIGNATURE, so the signature does not cover itself. An unmodifiable
		// map makes put throw, and this method then returns false.
		HttpRequestBase request = null;
		// The verb is passed into the signature, so the same parameters sign differently for GET
		// and POST.
		String str = POST;
		boolean isSuccess = true;
		if (GET.equals(requestType)) {
			request = new HttpGet();
			str = GET;
		} else if (POST.equals(requestType)) {
			request = new HttpPost();
			str = POST;
		} else {
			// This is thrown before the try block, so an unknown verb reaches the caller instead
			// of returning false.
			throw new RuntimeException("unsupported http method!!");
		}
		try {
			request.setHeader("Content-type", "application/json; charset=utf-8");
			request.setHeader("Connection", "Close");
			String signature = signatureGenerator.calcSignature(ACCESS_KEY_VALUE, str, HMAC_SHA256, paramsMap);
			paramsMap.put(STR_SIGNATURE, signature);
			if (POST.equals(requestType)) {
				JSONObject jsonObject = ToolString.getJSON(paramsMap);
				StringEntity reqEntity = new StringEntity(jsonObject.toString(), ENCODING);
				Log.i("联网状态返回码", jsonObject.toString());
				reqEntity.setContentEncoding("UTF-8");
				reqEntity.setContentType("application/x-www-form-urlencoded; charset=utf-8");
				request.setURI(new URI(url + "?"));
				((HttpPost) request).setEntity(reqEntity);
			} else if (GET.equals(requestType)) {
				request.setURI(new URI(url));
			} else {
				throw new RuntimeException("unsupported http method!!");
			}
			HttpResponse response = this.httpClient.execute(request);

			int statusCode = response.getStatusLine().getStatusCode();

			Log.i("联网状态返回码", statusCode + "");
			// In this overload only a 200 reply reaches the handler; any other status or an
			// exception just returns false.
			if (statusCode != HttpStatus.SC_OK) {
				isSuccess = false;
			} else {
				Message msg = new Message();
				msg.what = 120;

				// The body is decoded as UTF-8 whatever charset the response declares.
				String data = EntityUtils.toString(response.getEntity(), "utf-8");
				msg.obj = data;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		} finally {
			// Runs on success and on failure, closing the connections the single-use client
			// opened.
			this.httpClient.getConnectionManager().shutdown();
		}
		return isSuccess;
	}

	/**
	 * 发送HTTP请求
	 *
	 * @param requestType
	 *            请求类型 POST|GET
	 * @param url
	 *            请求路径
	 * @param json
	 *            请求内容
	 * @return boolean 是否成功
	 */
	public boolean httpRequest(String requestType, String url, String json) {
		// The json text is sent unchanged, with no signature added.
		HttpRequestBase request = null;
		boolean isSuccess = true;
		if (GET.equals(requestType)) {
			request = new HttpGet();
		} else if (POST.equals(requestType)) {
			request = new HttpPost();
		} else {
			throw new RuntimeException("unsupported http method!!");
		}
		try {
			request.setHeader("Content-type", "application/json; charset=utf-8");
			request.setHeader("Connection", "Close");
			if (POST.equals(requestType)) {

				StringEntity reqEntity = new StringEntity(json, ENCODING);
				Log.i("联网状态返回码", json);
				reqEntity.setContentEncoding("UTF-8");
				reqEntity.setContentType("application/x-www-form-urlencoded; charset=utf-8");
				request.setURI(new URI(url));
				((HttpPost) request).setEntity(reqEntity);
			} else if (GET.equals(requestType)) {

				request.setURI(new URI(url + "?"));
			} else {
				throw new RuntimeException("unsupported http method!!");
			}
			HttpResponse response = this.httpClient.execute(request);

			int statusCode = response.getStatusLine().getStatusCode();

			Log.i("联网状态返回码", statusCode + "");
			if (statusCode != HttpStatus.SC_OK) {
				isSuccess = false;
			} else {
				Message msg = new Message();
				msg.what = 120;

				String data = EntityUtils.toString(response.getEntity(), "utf-8");
				msg.obj = data;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		} finally {
			this.httpClient.getConnectionManager().shutdown();
		}
		// Because this check runs after the finally block, every call sends the handler exactly
		// one message: what 120 with the body, or RES_DEFAULT with NET_ERR_CODE.
		if (!isSuccess) {
			// 失败也通知handler，调用方不再一直等待
			Message msg = new Message();
			msg.what = ToolContants.RES_DEFAULT;
			msg.obj = ToolContants.NET_ERR_CODE;
			handler.sendMessage(msg);
		}
		return isSuccess;
	}

	/**
	 * Calls sendPost directly on the calling thread without starting the Thread.
	 */
	public static void main(String[] args) {
		SendRequest hpl = new SendRequest();
		hpl.sendPost();
	}

}
