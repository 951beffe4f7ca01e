/*
 * String codes placed in the ERRCD field of a FailedResponse when a plugin reports an error to
 * JavaScript. The script sees the value, not the constant name, so ERR_UNKNOWN arrives as
 * ERR_SYSTEM_ERROR.
 */
package cn.galnevan.app.cordova;

public interface CordovaErrorCode {
    String ERR_UNKNOWN = "ERR_SYSTEM_ERROR";                   // 系统错误
    String ERR_USER_CANCEL = "ERR_USER_CANCEL";                 // 用户取消操作
    String ERR_AUTH_FAILURE = "AUTH_FAILURE";                   // 授权失败
    String ERR_PAYMENT_FAILURE = "PAYMENT_FAILURE";             // 支付失败
    String ERR_PAYMENT_UNKNOWN_STATUS = "PAYMENT_UNKNOWN_STATUS";           // 支付状态未明
    String ERR_PAYMENT_UNKNOWN_CHANNEL = "PAYMENT_UNKNOWN_CHANNEL";         // 支付渠道未明
    String ERR_UPLOAD_FAILURE = "UPLOAD_FAILURE";
    String ERR_LOCATION_FAILURE = "LOCATION_FAILURE";
    String ERR_SHARE_FAILURE = "SHARE_FAILURE";
    String ERR_BARCODE_SCAN_FAILURE = "SCAN_FAILURE";
}
