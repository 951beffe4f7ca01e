/*
 * Checked exception raised by the signing code, with a message and an optional underlying cause.
 */
package com.torvivo.app.nfc.exception;

/**
 * 签名计算异常
 */
public class VcardException extends Exception {

	private static final long serialVersionUID = 3390271528834871457L;

	public VcardException(String detailMessage) {
		super(detailMessage);
	}

	public VcardException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
