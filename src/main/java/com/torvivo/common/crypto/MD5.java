package com.torvivo.common.crypto;

/**
 * The MD5 of com.torvivo.commom.utils.crypto under the name the splash imports.
 */
public class MD5 extends com.torvivo.commom.utils.crypto.MD5 {
}
