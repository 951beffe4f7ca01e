/*
 * Passes the string straight to MD5Util.MD5Encode, with the charset name fixed to UTF-8.
 */
package com.torvivo.commom.utils.crypto;

import com.torvivo.commom.http.network.MD5Util;

public class MD5 {

    /** The MD5 of the string's UTF-8 bytes, as 32 lowercase hex digits. */
    public static String MD5(String s) {
        return MD5Util.MD5Encode(s, "UTF-8");
    }
}
