/*
 * Enumerates result codes, each pairing an int index with a Chinese message. The static
 * getName(int) maps an index back to its message by scanning all constants.
 */
package com.torvivo.app.nfc.util;

/**
 * 另一种错误枚举使用
 */
public enum ErrorEnum {

	SUCESS(1,"成功"), ERR_SYSTEM(2,"系统错误"), ERR_CPU(3,"不是CPU卡"), ERR_CARD(4,"未寻到卡"),
	ERR_CON_CARD(5,"连接卡片异常"), ERR_CMD(6,"卡片指令操作异常"), ERR_START_FLAG(7,"卡片启用标志不符"),
	ERR_VALID_DATE(8,"卡片有效日期已过"), ERR_NET_CONN(9,"网络连接异常"),
	ERR_NET_SYSTEM(10,"服务器服务异常"), ERR_NET_RESPONE(11,"服务器反馈交易失败"),ERR_NFC_NO(12,"设备不支持NFC"),ERR_NFC_OPEN(13,"请在系统设置中先启用NFC功能")
	,ERR_NO_AGAIN(14,"请在系统设置中先启用NFC功能");


	private int index;
	private String name;
	ErrorEnum(int index, String name){
	     this.index=index;
	     this.name=name;
	}
	/**
	 * Scans values() in order and returns null when no constant has the index; for example,
	 * getName(99) gives null.
	 */
	public static String getName(int index) {
		for (ErrorEnum c : ErrorEnum.values()) {
			if (c.getIndex() == index) {
				return c.name;
			}
		}
		return null;
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIndex() {
		return index;
	}



	public void setIndex(int index) {
		this.index = index;
	}
}
