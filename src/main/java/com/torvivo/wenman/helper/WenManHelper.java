/*
 * Requests a sign for the current session from WenManService, at the API base that NetWorkConstant
 * has stored, and hands it to the caller. The request is composed with RxjavaHelper.ioMain before
 * it is subscribed. The response's BODY SIGN goes to getSdkAuth, while a failure shows the error
 * as a toast and never reaches the callback.
 */
package com.torvivo.wenman.helper;

import android.content.Context;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.torvivo.commom.commom.RxjavaHelper;
import com.torvivo.commom.http.network.NetWorkConstant;
import com.torvivo.commom.http.network.NetworkClient;
import com.torvivo.commom.http.network.RequestUtil;
import com.torvivo.commom.user.UserUtils;
import com.torvivo.wenman.api.WenManService;
import com.torvivo.wenman.callback.WenManCallBack;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class WenManHelper {

    public static void wenmanSign(final Context context,final WenManCallBack wenManCallBack){
        String sessionid = UserUtils.getSessionid(context);
        Map<Object, Object> params = new HashMap<>();
        // The body is built from an empty parameter map together with the session id.
        RequestBody requestBodyAndOpenId = RequestUtil.getRequestBodyAndOpenId(context, params, sessionid);
        NetworkClient.getInstance().create(WenManService.class, NetWorkConstant.getNetApi(context))
                .wenmanSign(sessionid,requestBodyAndOpenId,"sample_user")
                .compose(RxjavaHelper.ioMain())
                .subscribe(wenManSignBean -> {
                    Logger.d("WenManHelper.accept");
                    wenManCallBack.getSdkAuth(wenManSignBean.getBODY().getSIGN());
                }, throwable -> Toast.makeText(context, throwable.toString(), Toast.LENGTH_SHORT).show());
    }
}
