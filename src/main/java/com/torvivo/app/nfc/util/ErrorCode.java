/*
 * Declares an empty public class; it holds no fields or methods.
 */
package com.torvivo.app.nfc.util;

public class ErrorCode {
}
