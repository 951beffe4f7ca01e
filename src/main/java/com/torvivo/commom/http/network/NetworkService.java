package com.torvivo.commom.http.network;

import com.torvivo.commom.http.network.bean.AppUpgradeMsgBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The city API's calls (relative to NetWorkConstant.getNetApi).
 */
public interface NetworkService {

    /** Asks whether a newer version of the app named by appCode is out (body from RequestUtil). */
    @POST("app/upgrade")
    Observable<AppUpgradeMsgBean> checkAppUpgrade(@Body RequestBody body, @Header("X-APP-CODE") String appCode);
}
