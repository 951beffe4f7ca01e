/*
 * Runs each request as a blocking OkHttp call inside an Observable on the io scheduler. Req
 * collects the params. execute resolves the callback's type argument and builds the signed body
 * and the URL. The Callable then checks the HTTP status, RSPCD and BODY before Gson parses BODY
 * into that type. Every failure reaches onError as an HttpServiceException, and the returned
 * Disposable lets a screen drop the callbacks. sContext is shared static state that init must set
 * before the first execute.
 */
package com.torvivo.commom.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvivo.commom.http.callback.SimpleCallBack;
import com.torvivo.commom.http.exception.HttpServiceException;
import com.torvivo.commom.http.network.NetWorkConstant;
import com.torvivo.commom.http.network.NetworkClient;
import com.torvivo.commom.http.network.RequestUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Requests to the city API: post(path).params(k, v).execute(callback) POSTs the params, signed
 * by RequestUtil, to NetWorkConstant.getNetApi + path. The reply's envelope is RSPCD, RSPMSG,
 * BODY: RSPCD "000000" hands BODY, parsed as the callback's type, to onSuccess; another RSPCD or
 * a failed transport goes to onError. Both are called on the main thread.
 */
public class HttpManager {
    /**
     * One Gson shared by all requests; Gson instances are thread-safe.
     */
    private static final Gson GSON = new Gson();
    /**
     * Holds the application context, so keeping it in a static field keeps no activity alive.
     */
    private static Context sContext;

    /** Called by the app start: requests use the app's settings. */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Req post(String path) {
        return new Req(path);
    }

    public static class Req {
        private final String path;
        /**
         * A repeated key keeps only its last value.
         */
        private final Map<Object, Object> params = new HashMap<>();

        Req(String path) {
            this.path = path;
        }

        public Req params(String key, String value) {
            params.put(key, value);
            return this;
        }

        public <T> Disposable execute(final SimpleCallBack<T> callBack) {
            // T is read from the callback's class, so the callback must be a subclass with a
            // concrete type, such as new SimpleCallBack<AdvertiseResponse>(){}. A class without a
            // parameterized superclass fails this cast.
            final Type type = ((ParameterizedType) callBack.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            final String url = NetWorkConstant.getNetApi(sContext) + path;
            // The URL and body are built on the calling thread before subscription, so init must
            // already have set sContext.
            final RequestBody body = RequestUtil.getRequestBody(sContext, params);
            final Callable<T> request = new Callable<T>() {
                @Override
                public T call() throws Exception {
                    // execute blocks; subscribeOn below moves it onto an io thread.
                    Response response = NetworkClient.getInstance().getClient().newCall(new Request.Builder().url(url).post(body).build()).execute();
                    try {
                        if (!response.isSuccessful()) {
                            // A non-2xx status uses the HTTP code as the exception code: a 500
                            // gives code "500" and message "HTTP 500".
                            throw new HttpServiceException(String.valueOf(response.code()), "HTTP " + response.code());
                        }
                        // A reply that is not a JSON object throws here, and onError receives that
                        // error wrapped.
                        JsonObject reply = new JsonParser().parse(response.body().string()).getAsJsonObject();
                        String code = text(reply.get("RSPCD"));
                        // A missing RSPCD gives null, which also fails this check. The exception
                        // then carries RSPMSG or, when that is null too, the message "RSPCD null".
                        if (!"000000".equals(code)) {
                            throw new HttpServiceException(code, text(reply.get("RSPMSG")));
                        }
                        if (reply.get("BODY") == null || reply.get("BODY").isJsonNull()) {
                            throw new HttpServiceException(code, "no BODY");
                        }
                        return GSON.fromJson(reply.get("BODY"), type);
                    } finally {
                        // Closing in finally releases the connection whether parsing succeeds or
                        // throws.
                        response.close();
                    }
                }
            };
            // a failure after the subscriber went away (the screen closed) goes nowhere
            return Observable.create(new ObservableOnSubscribe<T>() {
                @Override
                public void subscribe(ObservableEmitter<T> emitter) {
                    try {
                        emitter.onNext(request.call());
                        emitter.onComplete();
                    } catch (Exception e) {
                        emitter.tryOnError(e);
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<T>() {
                        @Override
                        public void accept(T t) {
                            callBack.onSuccess(t);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) {
                            // Transport and parsing errors arrive as other throwables and get
                            // wrapped, so their code is null.
                            callBack.onError(e instanceof HttpServiceException ? (HttpServiceException) e : new HttpServiceException(e));
                        }
                    });
        }
    }

    /**
     * Returns null for an absent key or a JSON null. getAsString turns a number into its plain
     * digits, so a numeric RSPCD of 0 gives "0" and does not match "000000".
     */
    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
