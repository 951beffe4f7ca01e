/*
 * Static helper that uploads a batch of local files to Alibaba OSS and answers a Cordova callback
 * once the batch is done. Credentials come from one of the two init methods: explicit strings, or
 * meta-data entries in the app manifest. uploadFile builds a fresh client for the endpoint in the
 * request, starts one asynchronous put per file, and counts completions under a lock. When every
 * put has ended, successful or not, it answers success with a JSON array of the local paths that
 * uploaded.
 */
package cn.galnevan.app.cordova.system;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.galnevan.app.cordova.system.beans.FileUploadReq;
import cn.galnevan.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.LOG;

/**
 *描述： 阿里对象存储服务
 */

public class AliOSSControl {
    public static final String TAG = "AliOSSControl";

    static String accesskey = null;
    static String secretkey = null;

    /**
     * Stores both values even when null; a null value is only logged, so later uploads run with
     * whatever was stored.
     */
    public static void init(String accesskey, String secretkey) {
        AliOSSControl.accesskey = accesskey;
        AliOSSControl.secretkey = secretkey;
        if(accesskey == null) {
            LOG.e(TAG, "AliOSSControl 初始化失败, accesskey 不能为空");
        }

        if(secretkey == null) {
            LOG.e(TAG, "AliOSSControl 初始化失败, secretkey 不能为空");
        }
    }

    /**
     * Reads the manifest meta-data keys OSS_ACCESS_KEY and OSS_SECRET_KEY; a missing key is logged
     * and stored as null.
     */
    public static void init(Application app) {
        String oss_access_key = getMetaData(app, "OSS_ACCESS_KEY");
        String oss_secret_key = getMetaData(app, "OSS_SECRET_KEY");

        if(oss_access_key == null) {
            LOG.e(TAG, "AliOSSControl 初始化失败, 在AndroidManifest文件中未找到OSS_ACCESS_KEY变量");
        }

        if(oss_secret_key == null) {
            LOG.e(TAG, "AliOSSControl 初始化失败, 在AndroidManifest文件中未找到OSS_SECRET_KEY变量");
        }

        accesskey = oss_access_key;
        secretkey = oss_secret_key;
    }

    public static void uploadFile(Context context, FileUploadReq uploadReq, CallbackContext callback) {
        // A new client is built on every call, so each batch uses the credentials stored at that
        // moment.
        OSSClient client = getOSSClient(context, uploadReq.getEndpoint());
        String bucket = uploadReq.getBucket();
        String ossFolder = uploadReq.getOssFolder();
        FileUploadReq.UploadFile[] files = uploadReq.getFiles();

        // Adds a trailing slash so a file name can be appended, e.g. "photos" + "a.jpg" gives
        // "photos/a.jpg". Without a folder the file name alone is the object path.
        if(StringUtils.isEmpty(ossFolder)) {
            ossFolder = "";
        } else if(!ossFolder.endsWith("/")) {
            ossFolder = ossFolder + "/";
        }

        // callbackReq counts every finished put, success or failure, and serves as the lock;
        // succeedReq holds only successful paths. With three files and one failure, the third
        // callback answers with the two successful paths.
        final List<String> callbackReq = new ArrayList<>();
        final List<String> succeedReq = new ArrayList<>();
        final int uploadFileNumber = files.length;

        for (int i = 0; i < files.length; i++) {
            FileUploadReq.UploadFile file = files[i];
            String ossPath = file.getOssPath();
            String filepath = file.getFilePath();
            // An explicit per-file OSS path wins. Otherwise the file name after the last slash
            // goes under the folder, and a path with no slash is used whole because lastIndexOf
            // returns -1.
            if(StringUtils.isEmpty(ossPath)) {
                String fileName = filepath.substring(filepath.lastIndexOf('/') + 1);
                ossPath = ossFolder.concat(fileName);
            }
            PutObjectRequest put = new PutObjectRequest(bucket, ossPath, filepath);
            client.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    LOG.d(TAG, "文件上传成功:" + request.getUploadFilePath());
                    // The callbacks run on the SDK's worker threads at once: each adds and
                    // checks under the one lock, so the result is sent once, with every path.
                    synchronized (callbackReq) {
                        callbackReq.add(request.getUploadFilePath());
                        succeedReq.add(request.getUploadFilePath());
                        if(callbackReq.size() == uploadFileNumber) {
                            callback.success(JSON.toJSONString(succeedReq));
                        }
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // A failure still counts toward the total, so the batch is answered with
                    // success even if every file failed, and then carries an empty list.
                    synchronized (callbackReq) {
                        callbackReq.add(request.getUploadFilePath());
                        if(callbackReq.size() == uploadFileNumber) {
                            callback.success(JSON.toJSONString(succeedReq));
                        }
                    }
                    LOG.e(TAG, "文件上传失败:" + request.getUploadFilePath());
                    if(clientExcepion != null) {
                        LOG.d(TAG, "ClientException", clientExcepion);
                    }
                    if(serviceException != null) {
                        LOG.d(TAG, "ServiceException", serviceException);
                    }
                }
            });
        }
    }

    /**
     * Reads the static credentials at call time; the client settings match those used by
     * AliOSSPlugin.
     */
    public static OSSClient getOSSClient(Context context, String endpoint) {
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accesskey, secretkey);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
        return new OSSClient(context, endpoint, credentialProvider, conf);
    }

    /**
     * Returns null when the package lookup throws NameNotFoundException, the manifest has no
     * meta-data or the key is absent.
     */
    private static String getMetaData(Application app, String key) {
        String s = null;
        try {
            // GET_META_DATA is needed for the lookup to fill metaData.
            ApplicationInfo appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            s = appInfo.metaData != null ? appInfo.metaData.getString(key) : null;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return s;
    }

    interface UploadListener {


    }
}
