/*
 * Scans and generates QR codes. The two encode actions return EncodingHandler's image string,
 * which execute passes to the success callback. The scan action stores the callback and launches
 * this app's scanner activity. It answers later in onActivityResult with the decoded text, a
 * user-cancel error or a scan-failure error.
 */
package cn.galnevan.app.cordova.barcodescanner;

import android.app.Activity;
import android.content.Intent;

import cn.galnevan.app.cordova.CordovaErrorCode;
import cn.galnevan.app.cordova.GalneVanCordovaPlugin;
import cn.galnevan.app.cordova.FailedResponse;
import cn.galnevan.app.cordova.barcodescanner.decoding.EncodingHandler;
import cn.galnevan.app.cordova.system.view.camera.DisplayUtil;

import com.alibaba.fastjson.JSON;
import com.google.zxing.WriterException;

import org.apache.cordova.CallbackContext;

public class BarcodeScanner extends GalneVanCordovaPlugin {
    public static final String ACT_SCAN = "scanQRCode";
    public static final String ACT_ENCODE = "encodeQRCode";
    public static final String ACT_EXENCODE = "exencodeQRCode";

    private static final String SCAN_INTENT = "com.phonegap.plugins.barcodescanner.SCAN";

    /**
     * Matched in onActivityResult to pick out this plugin's scan result.
     */
    public static final int REQUEST_CODE = 0x10;

    /**
     * Callback of the last scan started. execute sends nothing for scanQRCode, so a scan gets its
     * answer only through this field.
     */
    CallbackContext callbackContext;

    @Override
    public void pluginInitialize() {
        registerMethod(ACT_SCAN, "scanQRCode");
        registerMethod(ACT_ENCODE, "encodeQRCode");
        registerMethod(ACT_EXENCODE, "exencodeQRCode");
    }

    /**
     *  生成二维码
     * @param value 要生成的二维码字符串
     * @param size 二维码大小
     * @return base64格式字符串（图片）
     */
    public String encodeQRCode(String value, int size) throws WriterException {
        String ret = null;

        // A size of zero or less falls back to 330, and this variant always passes a white margin
        // of 0.
        if (size <= 0) {
            size = 330;
        }

        try{
            ret = EncodingHandler.createQRCodeEx(value, size, 0);
        } catch (WriterException e) {
            // A WriterException isn't a PluginException, so execute reports it as SYSTEM_ERROR.
            throw e;
        }

        return ret;
    }

    /**
     *  生成二维码(有白边)
     * @param value 要生成的二维码字符串
     * @param size 二维码大小
     * @param whitewidth 白边宽度
     * @return base64格式字符串（图片）
     */
    public String exencodeQRCode(String value, int size, int whitewidth) throws WriterException {
        String ret = null;

        if (size <= 0) {
            size = 330;
        }

        try{
            ret = EncodingHandler.createQRCodeEx(value, size, whitewidth);
        } catch (WriterException e) {
            throw e;
        }

        return ret;
    }

    public void scanQRCode(CallbackContext callbackContext) {
        // When the camera can't be used, the caller gets the same user-cancel error as a dismissed
        // scan.
        if (DisplayUtil.cameraIsCanUse()) {
            this.callbackContext = callbackContext;
            Intent intent = new Intent(SCAN_INTENT);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Restricting the intent to this app's package keeps activities of other apps from
            // handling it.
            intent.setPackage(cordova.getActivity().getApplicationContext().getPackageName());
            cordova.startActivityForResult(this, intent, REQUEST_CODE);
        } else {
            callbackContext.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CODE && this.callbackContext != null) {
            if (resultCode == Activity.RESULT_OK) {
                String code = intent.getStringExtra("result");
                callbackContext.success(code);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callbackContext.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
            } else {
                FailedResponse failed = new FailedResponse(CordovaErrorCode.ERR_BARCODE_SCAN_FAILURE, "扫码失败");
                callbackContext.error(JSON.toJSONString(failed));
            }
        }
    }
}
