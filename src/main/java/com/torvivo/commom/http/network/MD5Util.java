/*
 * Hashes a string with MD5 into lowercase hex.
 */
package com.torvivo.commom.http.network;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * The MD5 of the string's bytes in the named charset, as 32 lowercase hex digits.
     */
    public static String MD5Encode(String origin, String charsetName) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(origin.getBytes(charsetName));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Each byte becomes two digits, high nibble first, with a leading zero kept: byte
                // 0x0A gives "0a". The 16 digest bytes therefore always give 32 characters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Wrapped in an unchecked exception, so callers need no try block; an unknown charset
            // name ends up here.
            throw new IllegalArgumentException(e);
        }
    }
}
