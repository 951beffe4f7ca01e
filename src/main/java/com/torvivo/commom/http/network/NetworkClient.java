/*
 * Holds one OkHttpClient, created with the eager singleton. That client is shared by HttpManager's
 * raw calls and by every Retrofit service made here.
 */
package com.torvivo.commom.http.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the Retrofit services of the city API: JSON through Gson, calls as RxJava 2 Observables.
 */
public class NetworkClient {
    private static final NetworkClient INSTANCE = new NetworkClient();
    /**
     * The 15-second connect and read limits apply to every request sent through this client.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    /** The HTTP client of the city API's requests. */
    public OkHttpClient getClient() {
        return client;
    }

    /** The service at baseUrl, which ends in "/". */
    public <T> T create(Class<T> service, String baseUrl) {
        // A new Retrofit is built on each call; only the OkHttpClient, and with it its connection
        // pool, is shared. Retrofit rejects a baseUrl whose path does not end in "/".
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
