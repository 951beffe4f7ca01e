/*
 * Maps five API base URLs to short file names; getApiFileName switches on the URL and falls back
 * to the beta name.
 */
package com.torvivo.app;

public class NetConstant {
	/**BETA 环境*/
	public final static String NET_API_BETA 				= "https://beta.transit.example/city-api/";
	/**Alpha 环境*/
	public final static String NET_API_ALPHA 				= "https://alpha.transit.example/city-api/";
	/**测试机 222*/
	public final static String NET_API_222 					= "http://203.0.113.22:7080/city-api/";
	/**测试机 60*/
	public final static String NET_API_60_DEV 				= "http://203.0.113.60:17080/city-api/";
	/**测试机 112*/
	public final static String NET_API_112 					= "http://203.0.113.12:7080/city-api/";
	
	/*API文件名*/
	public static String getApiFileName(String api){
		String returnName ;
		// A String switch compares with equals, so an equal URL built at runtime still matches; a
		// null api throws NullPointerException.
		switch (api) {
		case NET_API_60_DEV:
			returnName = "api_60_dev";
			break;
		case NET_API_222:
			returnName = "api_222";
			break;
		case NET_API_112:
			returnName = "api_112";
			break;
		case NET_API_ALPHA:
			returnName = "api_alpha";
			break;
		case NET_API_BETA:
			returnName = "api_beta";
			break;
		// Any unlisted URL gets the beta name, the same as NET_API_BETA itself.
		default:
			returnName = "api_beta";
			break;
		}
		return returnName;
	}
}
