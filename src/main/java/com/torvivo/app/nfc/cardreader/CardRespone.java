/*
 * Wraps the raw bytes a card returns for one APDU. The last two bytes are the status words SW1 and
 * SW2, and everything before them is payload. Payload is exposed only when the status equals
 * SW_SUCESS, and input too short to hold a status is replaced by ERROR, so every getter can index
 * the last two bytes.
 */
package com.torvivo.app.nfc.cardreader;

import com.torvivo.app.nfc.util.Converter;

import java.util.Arrays;

public class CardRespone { 
	public static final short SW_SUCESS = (short) 0x9000;

	public static final byte[] EMPTY = { 0x00 };

	public static final byte[] ERROR = { 0x6F, 0x00 };

	protected byte[] data;

	public CardRespone(byte[] data) {
		// 数据为空或者长度小于2时,以error写入
		this.data = data == null || data.length < 2 ? ERROR : data;
	}

	public byte getSw1() { return this.data[this.data.length - 2]; }

	public byte getSw2() { return this.data[this.data.length - 1]; }

	public String getSw12String() {
		return String.format("0x%02X%02X", getSw1() & 0xFF, getSw2() & 0xFF);
	}

	public short getSw12() {
		int n = this.data.length;
		// SW1 is shifted into the high byte and SW2 is masked so its sign bit does not spread; for
		// example 0x90,0x00 gives (short)0x9000, which matches SW_SUCESS because both were cast
		// the same way.
		return (short) (this.data[n - 2] << 8 | this.data[n - 1] & 0xFF);
	}

	public boolean isOkey() {
		return equalsSw12(SW_SUCESS);
	}

	public boolean equalsSw12(short sw12) { return getSw12() == sw12; }

	public int size() {
		return this.data.length - 2;
	}

	/**
	 * On a failed status this returns the shared one-byte EMPTY array, not a zero-length one, so
	 * callers cannot use length 0 to detect failure.
	 */
	public byte[] getDataBytes() { return isOkey() ? Arrays.copyOfRange(this.data, 0, size()) : EMPTY; }

	public String getDataStr() {
		return isOkey() ? Converter.getHexString(this.data, size()) : null;
	}
}
