/*
 * Builds one OkHttp client, which logs full request and response bodies, and one Retrofit
 * instance, then creates the GService lazily from it. BASETESTURL is read only in the constructor,
 * so setUrl takes effect for requests only if it is called before the first getInstance. Later
 * calls change only the base that printUrl logs.
 */
package network.service;

import android.util.Log;

import java.io.File;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RxService {
	private static String TAG = "RxService";
	private static Retrofit retrofit;
	private static RxService instance;
	private GService mGsService;
	private static OkHttpClient okHttpClient;
	private HashMap<String, Integer> mTaskUrlMap;
	private final String CONTENT_TYPE = "application/json; charset=utf-8";

	private RxService() {
	    okHttpClient = new OkHttpClient.Builder()
	            .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
	            .build();
	    retrofit = new Retrofit.Builder()
	    		.baseUrl(BASETESTURL)
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
	            .addConverterFactory(GsonConverterFactory.create())
	            .build();
    }
    public static String SERVICE_TOKEN="YOUR_SERVICE_TOKEN";
    public static String BASETESTURL = "https://api.adservice.example/city-api/ad/";
	public static void setUrl(String ip, String port) {
		// Builds the base from the http scheme, the ip, a colon, the port and /vms-manage-api/.
		// Retrofit requires a base that ends in a slash, and this one does.
		BASETESTURL = "http://" + ip + ":" + port + "/vms-manage-api/";
		Log.d(TAG,"http setUrl:"+BASETESTURL);
	}
	public static void setUrl(String ip, String port,String append_url) {
		// File.separator is "/" on Android, so the appended path sits between two slashes.
		BASETESTURL = "http://" + ip + ":" + port + File.separator+append_url+ File.separator ;
		Log.d(TAG,"http setUrl:"+BASETESTURL);
	}
    public void printUrl(String appendurl,String body){
        Log.e(TAG, "request url:"+BASETESTURL + appendurl+"\n request body:"+body);
    }
	public static RxService getInstance() {
        if (instance == null) {
            synchronized (RxService.class) {
                if (instance == null) {
                    instance = new RxService();
                }
            }
        }
        return instance;
    }

    /**
     * retrofit is set by the constructor, which must have run already because this is an instance
     * method. The interface is created once and then reused.
     */
    public GService getGsService() {
    	if (mGsService == null) {
    		synchronized (GService.class) {
    			if (mGsService == null) {
    				mGsService = retrofit.create(GService.class);
    			}
			}
		}

		return mGsService;
	}
}
