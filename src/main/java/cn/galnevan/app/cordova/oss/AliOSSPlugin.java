/*
 * Cordova plugin that uploads local images to Alibaba OSS through one lazily built static client.
 * pluginInitialize registers the upload action and parses the Cordova config file, and the nested
 * parser copies the access key, secret key and endpoint from an oss element into static fields.
 * upload works out an object key per image and hands each one to uploadFile, which starts an
 * asynchronous put. The puts share one countdown array, and the completion callbacks use it to
 * answer the JavaScript call once. Because getOSSClient reads the static fields only on its first
 * call, the config must be parsed before any upload.
 */
package cn.galnevan.app.cordova.oss;

import cn.galnevan.app.cordova.CordovaErrorCode;
import cn.galnevan.app.cordova.FailedResponse;
import cn.galnevan.app.cordova.GalneVanCordovaPlugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.LOG;
import org.xmlpull.v1.XmlPullParser;

/**
 *描述： 阿里对象存储服务
 */

public class AliOSSPlugin extends GalneVanCordovaPlugin {
    public static final String TAG = "AliOSSPlugin";

    public static final String ACT_IMG_UPLOAD = "upload";

    /**
     * Built once by getOSSClient and kept for the life of the process. Key or endpoint changes
     * made after the first upload never reach it.
     */
    static OSSClient ossClient = null;
    /**
     * Overwritten by CustomConfigXmlParser when the config file has an oss element.
     */
    static String accesskey = "YOUR_OSS_ACCESS_KEY";
    static String secretkey = "YOUR_OSS_SECRET_KEY";
    static String endpoint = "";

    @Override
    public void pluginInitialize() {
        registerMethod(ACT_IMG_UPLOAD, "upload");
        //加载安全密钥
        CustomConfigXmlParser parser = new CustomConfigXmlParser();
        // Must run before the first upload, since the client captures the key fields when it is
        // built.
        parser.parse(cordova.getActivity());
    }

    public void upload(UploadRequest request, CallbackContext callback) {
        String remotePath = request.getRemotePath();    //远程文件存储路径
        String[] images = request.getImages();
        String bucket = request.getBucket();
        // Starts one asynchronous put per image. One image is stored under remotePath; several
        // are stored in remotePath as a folder, each under its file name, e.g. "card" and
        // "/sdcard/a.jpg" give "card/a.jpg". The call is answered when the last put ends.
        int[] left = {images.length};
        for(String imgFile : images) {
            String key = images.length == 1 ? remotePath
                    : (remotePath.endsWith("/") ? remotePath : remotePath + "/") + imgFile.substring(imgFile.lastIndexOf('/') + 1);
            uploadFile(bucket, key, imgFile, callback, left);
        }
        // With no images the loop starts no puts and no callback would ever answer, so the call is
        // answered here at once.
        if(images.length == 0) {
            callback.success();
        }
    }

    /**
     * 文件上传
     */
    protected void uploadFile(String bucket, String remotePath, String filepath, final CallbackContext callback, final int[] left) {
        OSSClient client = getOSSClient();

        PutObjectRequest put = new PutObjectRequest(bucket, remotePath, filepath);

        // Progress is only logged, not sent to the page.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                LOG.d(TAG, "PutObject currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // The put runs asynchronously, so uploadFile returns before the upload finishes. The
        // callbacks run on the SDK's worker threads: the last success answers, and the first
        // failure answers with an error that any later answer can't replace.
        client.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                synchronized (left) {
                    if(--left[0] == 0) {
                        callback.success();
                    }
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                callback.error(JSON.toJSONString(new FailedResponse(CordovaErrorCode.ERR_UPLOAD_FAILURE, "上传失败")));
            }

        });

    }

    /**
     * The client is created on the first call from the current static key, secret and endpoint,
     * then reused for all later calls.
     */
    public OSSClient getOSSClient() {
        if(ossClient == null) {
            OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accesskey, secretkey);
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
            conf.setSocketTimeout(15 * 1000); // socket超时，15秒
            conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
            conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
            ossClient = new OSSClient(cordova.getActivity(), endpoint, credentialProvider, conf);
        }

        return ossClient;
    }

    /**
     * Overrides both tag handlers, so parsing with it only collects the oss attributes.
     */
    private class CustomConfigXmlParser extends ConfigXmlParser {

        @Override
        public void handleEndTag(XmlPullParser xml) {

        }

        @Override
        public void handleStartTag(XmlPullParser xml) {
            String strNode = xml.getName();
            // Missing attributes come back from getAttributeValue as null and replace the earlier
            // values.
            if (strNode.equals("oss")){
                accesskey = xml.getAttributeValue(null, "accesskey");
                secretkey = xml.getAttributeValue(null , "secretkey");
                endpoint = xml.getAttributeValue(null ,"endpoint");
            }
        }
    }
}
