/*
 * Static hex helpers in a class that cannot be instantiated.
 */
package com.torvivo.app.nfc.util;

/**
 * 十六进制字符串与字节数组的转换
 */
public final class Converter {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private Converter() {
	}

	/**
	 * 十六进制字符串转为字节数组，不带分隔符，大小写均可
	 */
	public static byte[] hexStringToByte(String hex) {
		// Takes two characters per byte, so "0aFF" gives {0x0A, (byte)0xFF}; parseInt yields 255,
		// which the cast stores as -1. An odd last character is dropped by the integer division.
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}

	/**
	 * 取前len个字节转为大写十六进制字符串
	 */
	public static String getHexString(byte[] data, int len) {
		StringBuilder sb = new StringBuilder(len * 2);
		for (int i = 0; i < len; i++) {
			// Masking after the shift drops the sign bits a negative byte brings, so (byte)0xF3
			// gives "F3". len must not exceed data.length.
			sb.append(HEX[(data[i] >> 4) & 0x0F]).append(HEX[data[i] & 0x0F]);
		}
		return sb.toString();
	}
}
