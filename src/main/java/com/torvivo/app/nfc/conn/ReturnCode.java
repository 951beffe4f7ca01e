/*
 * Pairs each service result code with a readable message. RET_ERROR_MIN and RET_ERROR_MAX carry
 * the reserved bounds -999999 and 999999 rather than real outcomes.
 */
package com.torvivo.app.nfc.conn;

public enum ReturnCode {
	RET_SUCCESS(0, "success"), 
	SIGN_CALC_FAIL(100001, "签名计算失败"),
	UNAUTHORIZED_CLIENT(100002, "签名检查失败"),
	REQUIRED_PARAM_MISSING(200000, "请求参数非法"),
	DATETIME_FORMAT_ERROR(200001, "时间参数格式错误"),
	DATETIME_SHIFT_TOO_MANY(200002, "时间偏移超出阈值"),
	SERVER_INTERNAL_ERROR(200003, "系统未知异常"),
	UNSUPPORTED_SIGN_METHOD(200004, "签名算法不支持"),
	ONS_RECEIVE_FAILURE(200005, "接收乘车记录失败，请重新上送"),
	HTTP_STATUS_ERROR(200008, "访问路径错误"),
	SERVICE_INVOKE_ERROR(200009, "服务调用出错"),
	BAD_FORMAT_SDK_RECORD_DATA(200010, "SDK乘车记录格式校验出错"), 
	RET_ERROR_MIN(-999999, "保留错误码"), 
	RET_ERROR_MAX(999999, "保留错误码");

	private int code;
	private String message;

	ReturnCode(int code, String message) {
		this.code = code;
		this.message = message;
	}

	/**
	 * Gives the code in decimal text; for example SIGN_CALC_FAIL yields "100001".
	 */
	public String getStrCode() {
		return Integer.valueOf(code).toString();
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

}
