/*
 * Static helpers for blank checks, little-endian byte-to-number and byte-to-hex conversion,
 * map-to-JSON packing and dash-free UUIDs.
 */
package com.torvivo.app.nfc.util;

import android.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字符串,数字转换的常用方法
 */
public class ToolString {

	/**
	 * Null and whitespace-only strings both count as empty.
	 */
	public static boolean isEmpty(String str) {
		return ((str == null) || (str.trim().equals("")));
	}

	/**
	 * 字节转换为十进制
	 */
	public static long getDec(byte[] date) {
		// Bytes are read least-significant first: {0x01, 0x02} gives 1 + 2*256 = 513. Inputs
		// longer than eight bytes overflow the long.
		long dec = 0;
		long i = 1;
		for (int j = 0; j < date.length; j++) {
			int v = date[j] & 0xff;
			dec += v * i;
			i *= 256;
		}

		return dec;
	}

	/**
	 * 字节转换为十六进制
	 */
	public static String getHex(byte[] cpydate) {
		String[] str = new String[cpydate.length];

		for (int i = cpydate.length - 1; i >= 0; i--) {
			int value = cpydate[i] & 0xff;
			str[i] = "";
			// Pads single-digit values so that each byte gives two lowercase hex digits, e.g.
			// {0x0A, 0xFF} -> "0aff". The backward loop does not change the output order.
			if (value < 16) {
				str[i] = "0";
			}
			str[i] += Integer.toHexString(value);
		}

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < str.length; i++) {
			sb.append(str[i]);
		}

		return sb.toString();
	}

	/**
	 * map转化成json数据
	 */
	public static JSONObject getJSON(Map params) {
		Iterator it = params.entrySet().iterator();
		JSONObject holder = new JSONObject();
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();
			String key = (String) pairs.getKey();
			try {
				// Values are cast to String, so a non-String value throws ClassCastException,
				// which this catch does not handle.
				holder.put(key, (String) pairs.getValue());
			} catch (JSONException err) {
				Log.e("Transforming", "There was an error packaging JSON", err);
			}
		}
		return holder;
	}

	/**
	 * 生成去掉横线的随机uuid
	 */
	public static String gainUUID(){
		// Yields 32 hex characters.
		return UUID.randomUUID().toString().replaceAll("-","");
	}
}
