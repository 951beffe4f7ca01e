/*
 * Maps a numeric order status to its display name.
 */
package com.torvivo.app.nfc.util;

/**
 * 充值订单状态枚举
 */
public enum TradeStatusEnum {

	WAIT_LOAD(1, "待圈存"), LOAD_UNSURE(2, "圈存未确认"), LOAD_SUCESS(3, "圈存成功"), REFUNDED(4, "已退款");

	private int index;
	private String name;
	TradeStatusEnum(int index, String name) {
		this.index = index;
		this.name = name;
	}
	/**
	 * Linear search by index; any value outside 1 to 4 returns null.
	 */
	public static String getName(int index) {
		for (TradeStatusEnum c : TradeStatusEnum.values()) {
			if (c.getIndex() == index) {
				return c.name;
			}
		}
		return null;
	}
	public int getIndex() {
		return index;
	}
}
