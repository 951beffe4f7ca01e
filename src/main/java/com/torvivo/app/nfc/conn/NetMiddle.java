/*
 * Runs JSON POST requests on a shared pool of three background threads and hands each reply text
 * to a caller-supplied callback.
 */
package com.torvivo.app.nfc.conn;

import com.torvivo.app.nfc.exception.NetSelfException;
import com.torvivo.app.nfc.util.HttpUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetMiddle {

	public interface DealNetMsgInterface {
		public void processJsonString(String theJsonString);
	}

	private static ExecutorService executor = Executors.newFixedThreadPool(3);

	/**
	 * The callback runs on a pool thread, not the UI thread, and it receives null when HttpUtils
	 * throws NetSelfException.
	 */
	public static void startNetMsg(final String url, final String sendjson, final DealNetMsgInterface stringListener) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String str = null;
				try {
					str = HttpUtils.getPostJsonString(url, sendjson);
				} catch (NetSelfException e) {
					e.printStackTrace();
				}
				stringListener.processJsonString(str);
			}
		});
	}

}
