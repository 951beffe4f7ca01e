/*
 * Checked exception that carries an optional result code beside its message.
 */
package com.torvivo.commom.http.exception;

/**
 * A request that failed: the server's RSPCD and RSPMSG, or the transport's error. The message is
 * never null.
 */
public class HttpServiceException extends Exception {
    private final String code;

    public HttpServiceException(String code, String message) {
        // A null message falls back to the code: code "123" with no message gives "RSPCD 123".
        super(message != null ? message : "RSPCD " + code);
        this.code = code;
    }

    public HttpServiceException(Throwable cause) {
        // The cause's toString becomes the message; String.valueOf never returns null.
        super(String.valueOf(cause), cause);
        this.code = null;
    }

    /** The RSPCD, or null when no reply came. */
    public String getCode() {
        return code;
    }
}
