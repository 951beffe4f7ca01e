/*
 * Wraps Apache HttpClient for simple GET and form POST requests. Each call builds a fresh
 * DefaultHttpClient and executes one request. The body is read as UTF-8 only on HTTP 200, and the
 * client's connection manager is shut down in a finally block. Only doPost applies connect and
 * read timeouts; doGet and isok use the client defaults. Network and protocol exceptions are not
 * caught here and propagate to the caller.
 */
package com.torvivo.app.nfc.util;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
    /**
     * Shared across all calls and replaced at the start of every doPost with fresh parameters
     * built from the two timeout fields.
     */
    private static HttpParams httpParameters;
    /**
     * Values are in milliseconds, as HttpConnectionParams expects: 10 s to connect and 12 s of
     * read inactivity.
     */
    private static int timeoutConnection = 10000;// 连接超时
    private static int timeoutSocket = 12000;// 请求超时


    /**
     * 发送Get请求
     *
     * @param surl
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     */
    public static String doGet(String surl) throws ClientProtocolException,
		IOException  {
        HttpGet get = new HttpGet(surl);
        HttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response=client.execute(get);
            // Any status other than 200, for example 201 or 404, yields null rather than an
            // exception.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return EntityUtils.toString(response.getEntity(), "utf-8");
            }
            return null;
        } finally {
            // The body has already been copied into a String before this runs, so the entity must
            // be consumed inside the try, ahead of the shutdown.
            client.getConnectionManager().shutdown();
        }
    }

	/**
	 * Reports only whether a GET returns exactly 200; the response body is never read.
	 */
	public static boolean isok(String surl) throws ClientProtocolException,
			IOException {
		HttpGet get = new HttpGet(surl);
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return true;
			}
			return false;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

    /**
     *
     * 发送Post请求,带超时设置
     *
     * @throws ClientProtocolException
     *
     * @return
     *
     */
    public static String doPost(String surl, List<NameValuePair> list)
            throws ClientProtocolException, IOException {
        httpParameters = new BasicHttpParams();
        // 设置连接超时
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                timeoutConnection);
        // 设置读取超时
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        String ret = null;
        HttpPost Post = new HttpPost(surl);
        HttpClient client = new DefaultHttpClient(httpParameters);
        // A null list sends the POST with no body; otherwise the pairs are form-encoded as UTF-8.
        if (list != null) { // http请求体
            Post.setEntity(new UrlEncodedFormEntity(list, "utf-8"));
        }
        try {
            HttpResponse response = client.execute(Post);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                ret = EntityUtils.toString(response.getEntity(), "utf-8");
            } else {
                // Non-200 responses are only printed to stdout with the URL; ret stays null and is
                // returned as such.
                System.out.println(surl + "6666666666666666666666");
            }
        } finally {
            client.getConnectionManager().shutdown();
        }
        return ret;
    }
}
