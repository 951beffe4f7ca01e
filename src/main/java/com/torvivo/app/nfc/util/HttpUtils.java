/*
 * Posts a JSON string to a URL and returns a String instead of throwing for network faults. On
 * HTTP 200 the UTF-8 body is returned. Otherwise the result is "NET_ERR_CODE:" followed by either
 * the status code or a fixed connection-failure message, so callers tell success apart by checking
 * that prefix. A new client with 10 s connect and read timeouts is built for each call and shut
 * down afterwards.
 */
package com.torvivo.app.nfc.util;

import android.util.Log;

import com.torvivo.app.nfc.exception.NetSelfException;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

    public static final String ENCODING = "UTF-8";
    public static final String CONTENT_TYPE = "application/json; charset=utf-8";



    /**
     * post json数据
     *
     * @param url
     * @param jsonParams
     * @return 响应内容，失败时返回以 NET_ERR_CODE: 开头的错误信息
     * @throws NetSelfException
     */
    public static String getPostJsonString(String url, String jsonParams) throws NetSelfException {
        // 设置服务器url，请求参数
        String err_code = "NET_ERR_CODE:";

        HttpClient httpClient = new DefaultHttpClient();
        // Created without a URI; the target is set later inside the try, so a malformed url lands
        // in the URISyntaxException branch instead of escaping.
        HttpRequestBase httpMethod = new HttpPost();

        // 设置HTTP连接超时10s
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10 * 1000);
        // 设置HTTP读取数据超时10s
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10 * 1000);
        httpMethod.setHeader("Content-type", CONTENT_TYPE);
        // Asks the server to close the connection after the response, which matches the
        // single-request lifetime of this client.
        httpMethod.setHeader("Connection", "Close");



        try {
            // The JSON is encoded as UTF-8 bytes, the same charset that CONTENT_TYPE declares.
            StringEntity stringEntity = new StringEntity(jsonParams, ENCODING);
            Log.i("联网发送数据:", jsonParams);
            stringEntity.setContentEncoding(ENCODING);
            stringEntity.setContentType(CONTENT_TYPE);


            httpMethod.setURI(new URI(url));
            ((HttpPost) httpMethod).setEntity(stringEntity);

            HttpResponse response = httpClient.execute(httpMethod);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                return EntityUtils.toString(response.getEntity(), "utf-8");
            } else {

                // Example: a 500 reply returns "NET_ERR_CODE:500".
                return err_code+statusCode;

            }

        } catch (IOException e) {

            e.printStackTrace();
            // Timeouts and connection failures become the same prefix plus a fixed message, so
            // both error forms share one prefix.
            return err_code+"服务器连接异常";

        } catch (URISyntaxException e) {
            e.printStackTrace();
            return err_code+"服务器连接异常";

        } finally {
            // Runs after every branch, including the early returns, and only after any body string
            // has been read.
            httpClient.getConnectionManager().shutdown();
        }
    }

}
