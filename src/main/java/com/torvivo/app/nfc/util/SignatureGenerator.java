/*
 * Computes a request signature as an HMAC over a canonical string of sorted, percent-encoded
 * parameters, and returns it in Base64.
 */
package com.torvivo.app.nfc.util;

import android.util.Base64;

import com.torvivo.app.nfc.exception.VcardException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名：除 signature 外的参数按键排序、URL编码后拼接，
 * 以 httpMethod&%2F&编码后的参数串 为签名串，HMAC后Base64输出（末尾带换行，调用方去掉最后一位）
 */
public class SignatureGenerator {

	private static final String ENCODING = "UTF-8";

	public String calcSignature(String accessKeySecret, String httpMethod, String signatureMethod,
			Map<String, ?> params) throws UnsupportedEncodingException, VcardException {
		// Only these two names are accepted, because the same string names both the Mac algorithm
		// and the key.
		if (!"HmacSHA1".equals(signatureMethod) && !"HmacSHA256".equals(signatureMethod)) {
			throw new VcardException("签名算法不支持:" + signatureMethod);
		}
		// 排序后的参数串
		StringBuilder canonical = new StringBuilder();
		// TreeMap sorts the keys in natural String order, so the result does not depend on the
		// order of the caller's map. Entries with a null value, and the signature key itself, are
		// left out.
		for (Map.Entry<String, ?> e : new TreeMap<String, Object>(params).entrySet()) {
			if ("signature".equals(e.getKey()) || e.getValue() == null) {
				continue;
			}
			if (canonical.length() > 0) {
				canonical.append('&');
			}
			canonical.append(percentEncode(e.getKey())).append('=')
					.append(percentEncode(String.valueOf(e.getValue())));
		}
		// The canonical string is encoded a second time, so each "&" and "=" inside it becomes
		// "%26" and "%3D". percentEncode("/") gives "%2F".
		String stringToSign = httpMethod + "&" + percentEncode("/") + "&" + percentEncode(canonical.toString());
		try {
			Mac mac = Mac.getInstance(signatureMethod);
			mac.init(new SecretKeySpec(accessKeySecret.getBytes(ENCODING), signatureMethod));
			return Base64.encodeToString(mac.doFinal(stringToSign.getBytes(ENCODING)), Base64.DEFAULT);
		} catch (GeneralSecurityException e) {
			throw new VcardException("签名计算失败", e);
		}
	}

	private static String percentEncode(String value) throws UnsupportedEncodingException {
		// URLEncoder does form encoding. The replaces turn it into RFC 3986 style: a space, which
		// comes out as "+", becomes "%20"; "*" becomes "%2A"; and "~" stays plain.
		return URLEncoder.encode(value, ENCODING).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}
}
