/*
 * Builds signed JSON request bodies. Each request map gets a method tag, a random nonce and a
 * timestamp in seconds. An MD5 signature is then taken over its sorted entries, an app id (and
 * optionally an open id) and a month-based key. The result is serialized with fastjson into an
 * OkHttp body. The app id and open id are signed but never added to the body.
 */
package com.torvivo.commom.http.network;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.torvivo.commom.BuildConfig;
import com.torvivo.commom.utils.crypto.MD5;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.security.SecureRandom;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestUtil {
    private static final String SALT = "YOUR_SIGN_SALT";

    public static RequestBody getRequestBody(Context mContext, Map<Object, Object> map) {
        return getRequestBody(mContext, map, BuildConfig.APP_TOKEN);
    }

    /**
     * Mutates the caller's map, so the three OAUTH_* entries and SIGN remain in it after the call;
     * SIGN is put only after signing so that it is not part of its own input.
     */
    public static RequestBody getRequestBody(Context mContext, Map<Object, Object> map, String token) {
        String uuid = generateUUID();
        // Seconds since the epoch as a string; for example 1700000000123 ms gives "1700000000".
        String tt = "" + System.currentTimeMillis() / 1000;
        //封装参数
        map.put("OAUTH_METHOD", "MD5");
        map.put("OAUTH_NONCE", uuid);
        map.put("OAUTH_TIMESTAMP", tt);

        String sign = createSign(mContext, "UTF-8", map, token);
        map.put("SIGN", sign);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                JSON.toJSONString(map));
    }

    /**
     * The key depends on the device's local month: Calendar.MONTH is zero-based, so 0 picks
     * "January". The MD5 hex of SALT plus that name is upper-cased and cut to 16 characters, and
     * the F padding only matters if the hash were shorter.
     */
    private static String generateSignKey() {
        final String monthCons[] = new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
        Calendar cal = Calendar.getInstance();
        int mm = cal.get(Calendar.MONTH);
        String month = monthCons[mm];
        String key = MD5.MD5(SALT + month).toUpperCase();
        key = (key + "FFFFFFFFFFFFFFF").substring(0, 16);
        return key;

    }

    private static String generateUUID() {
        SecureRandom random = new SecureRandom();
        char[] s = new char[36];
        String hexDigits = "0123456789abcdef";
        for (int i = 0; i < 36; i++) {
            // nextInt(16) gives 0..15; subtracting 1 and taking the absolute value maps 0 to 1 and
            // 15 to 14, so the index stays within 0..14.
            int start = Math.abs(random.nextInt(16) - 1) % 16;
            Log.d("uudi", "uuid:" + start);

            s[i] = hexDigits.charAt(start);
        }
        s[14] = '4';
        // The mask works on the character code, not the hex value: '0' (48) gives 48&3|8 = 8, and
        // 'a' (97) gives 1|8 = 9. So tmp is always 8 to 11 and the range check always passes.
        int tmp = s[19] & 0x3 | 0x8;
        if (tmp >= 0 && tmp < 16)
            s[19] = hexDigits.charAt(tmp);
        // Hyphens at 8, 13, 18 and 23 overwrite random digits to give the 8-4-4-4-12 layout, with
        // '4' already placed at index 14.
        s[23] = '-';
        s[18] = '-';
        s[13] = '-';
        s[8] = '-';
        return new String(s);
    }

    public static String createSign(Context mContext, String characterEncoding, Map<Object, Object> parameters) {
        return createSign(mContext, characterEncoding, parameters, BuildConfig.APP_TOKEN);
    }

    /**
     * 生成签名
     *
     * @param characterEncoding
     * @param parameters
     * @return 签名
     */
    public static String createSign(Context mContext, String characterEncoding, Map<Object, Object> parameters, String appId) {
        // TreeMap orders entries by key, so keys must be mutually comparable, and the cast below
        // requires them to be Strings; for example OAUTH_APPID sorts before OAUTH_METHOD,
        // OAUTH_NONCE and OAUTH_TIMESTAMP.
        Map<Object, Object> sortMap = new TreeMap<Object, Object>();
        sortMap.putAll(parameters);
        sortMap.put("OAUTH_APPID", appId);

        StringBuffer sb = new StringBuffer();
        Set es = sortMap.entrySet();
        Iterator it = es.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String k = (String) entry.getKey();
            Object v = entry.getValue();
            // Null and empty values are left out of the signed string, as are the lowercase keys
            // "sign" and "key"; the check is case-sensitive, so an uppercase SIGN left in a reused
            // map would be signed.
            if (null != v && !"".equals(v)
                    && !"sign".equals(k) && !"key".equals(k)) {
                sb.append(k + "=" + v + "&");
            }
        }
        if (!sortMap.isEmpty())
            sb.deleteCharAt(sb.length() - 1);
        // The key is appended straight after the last value with no separator; for example
        // "A=1&OAUTH_APPID=T" is followed directly by the 16-character key.
        String key = generateSignKey();
        sb.append(key);
        // Parentheses, whitespace and α are percent-encoded before hashing, so a value "x y" is
        // hashed as "x%20y".
        String encode = sb.toString().replaceAll("\\(", "%28").replaceAll("\\)", "%29").replaceAll("\\s", "%20").replaceAll("\\α", "%CE%B1");
        String sign = MD5Util.MD5Encode(encode, characterEncoding).toUpperCase();
        return sign;
    }

    /**
     * Same flow as getRequestBody, except that the signature always uses APP_TOKEN as the app id
     * and also covers OAUTH_OPENID.
     */
    public static RequestBody getRequestBodyAndOpenId(Context mContext, Map<Object, Object> map, String openId) {
        String uuid = generateUUID();
        String tt = "" + System.currentTimeMillis() / 1000;
        //封装参数
        map.put("OAUTH_METHOD", "MD5");
        map.put("OAUTH_NONCE", uuid);
        map.put("OAUTH_TIMESTAMP", tt);
        String sign = createSignAndOpenId("UTF-8", map, openId);
        map.put("SIGN", sign);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                JSON.toJSONString(map));
    }

    /**
     * Differs from createSign only by the extra OAUTH_OPENID entry; a null or empty openId is
     * dropped by the value filter, which gives the same input as createSign with APP_TOKEN.
     */
    private static String createSignAndOpenId(String characterEncoding, Map<Object, Object> parameters, String openId) {
        Map<Object, Object> sortMap = new TreeMap<Object, Object>();
        sortMap.putAll(parameters);
        sortMap.put("OAUTH_APPID", BuildConfig.APP_TOKEN);
        sortMap.put("OAUTH_OPENID", openId);

        StringBuffer sb = new StringBuffer();
        Set es = sortMap.entrySet();
        Iterator it = es.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String k = (String) entry.getKey();
            Object v = entry.getValue();
            if (null != v && !"".equals(v)
                    && !"sign".equals(k) && !"key".equals(k)) {
                sb.append(k + "=" + v + "&");
            }
        }
        if (!sortMap.isEmpty())
            sb.deleteCharAt(sb.length() - 1);

        String key = generateSignKey();
        sb.append(key);
        String encode = sb.toString().replaceAll("\\(", "%28").replaceAll("\\)", "%29").replaceAll("\\s", "%20").replaceAll("\\α", "%CE%B1");
        String sign = MD5Util.MD5Encode(encode, characterEncoding).toUpperCase();
        return sign;
    }
}
