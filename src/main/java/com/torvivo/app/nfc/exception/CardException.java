/*
 * Checked exception for failed card interaction, where the no-argument and cause-only constructors
 * fill in the same default message as the class description.
 */
package com.torvivo.app.nfc.exception;

/**
 * 卡片交互异常
 */
public class CardException extends Exception {


	private static final long serialVersionUID = -5524515080232995214L;

	public CardException() {
		this("卡片交互异常");
	}

	public CardException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public CardException(String detailMessage) {
		super(detailMessage);
	}

	public CardException(Throwable throwable) {
		this("卡片交互异常", throwable);
	}
}
