/*
 * Checked exception for failed network interaction, where the no-argument and cause-only
 * constructors fill in the same default message as the class description.
 */
package com.torvivo.app.nfc.exception;

/**
 * 网络交互异常
 */
public class NetSelfException extends Exception {


	private static final long serialVersionUID = -5524515080232995214L;

	public NetSelfException() {
		this("网络交互异常");
	}

	public NetSelfException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public NetSelfException(String detailMessage) {
		super(detailMessage);
	}

	public NetSelfException(Throwable throwable) {
		this("网络交互异常", throwable);
	}
}
