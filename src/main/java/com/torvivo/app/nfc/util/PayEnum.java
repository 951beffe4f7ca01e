/*
 * Maps a payment code to its display name.
 */
package com.torvivo.app.nfc.util;

/**
 * 支付方式枚举
 */
public enum PayEnum {

	WXPAY("WXPAY", "微信支付"), ALIPAY("ALIPAY", "支付宝");

	private String code;
	private String name;
	PayEnum(String code, String name) {
		this.code = code;
		this.name = name;
	}
	/**
	 * Linear search by exact, case-sensitive code; an unknown or null code returns null.
	 */
	public static String getName(String code) {
		for (PayEnum c : PayEnum.values()) {
			if (c.getCode().equals(code)) {
				return c.name;
			}
		}
		return null;
	}
	public String getCode() {
		return code;
	}
}
