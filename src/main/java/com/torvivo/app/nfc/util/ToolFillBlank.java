/*
 * Pads strings to a target length by repeating a filler on the left or right; input that is
 * already long enough comes back unchanged.
 */
package com.torvivo.app.nfc.util;

/**
 * 填充方法
 */
public class ToolFillBlank {

/**
 * Example: leftAdd("0", "12", 5) appends "0" three times and then "12", giving "00012".
 */
public static String leftAdd(String flag, String sumString, int index){
	// 在左边添加特定字符直到达到要求的长度
	StringBuffer buffer = new StringBuffer();
	int sublength =sumString.length();
	int length = index;
	if (sublength < index) {

		for (int i = 0; i < length - sublength; i++) {
			buffer.append(flag);
		}
	}
	buffer.append(sumString);
	return buffer.toString();
}
/**
 * 右边添加
 */
public static String rightAdd(String flag , String record, int size
 ){
	// 在右边添加特定字符直到达到要求的长度
		   StringBuilder buffer = new StringBuilder();
		buffer.append(record);
		// When record already has size characters or more, the loop bound is zero or negative, so
		// nothing is appended.
		for(int i = 0; i < size- record.length();i++){
			buffer.append(flag);
		}
	return buffer.toString();
}

}
