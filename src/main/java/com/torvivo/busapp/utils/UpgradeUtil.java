/*
 * Asks the server whether a newer version exists and offers it. checkUpgrade posts the current
 * version through the Retrofit NetworkService on the io scheduler, and the reply comes back on the
 * main thread. ask then shows a dialog whose confirm button opens JUMP_URL with an ACTION_VIEW
 * intent. Nothing is stored between calls, so each call sends a new request.
 */
package com.torvivo.busapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.torvivo.busapp.activity.WrongPathActivity;
import com.torvivo.commom.http.network.NetWorkConstant;
import com.torvivo.commom.http.network.NetworkClient;
import com.torvivo.commom.http.network.NetworkService;
import com.torvivo.commom.http.network.RequestUtil;
import com.torvivo.commom.http.network.bean.AppUpgradeMsgBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * The home screen's upgrade check: the request WrongPathActivity sends; when NEED_UPDATE is 1 the
 * user is asked and JUMP_URL opened, otherwise (or on a failure) nothing shows.
 */
public class UpgradeUtil {
    private static final String TAG = "UpgradeUtil";

    public static void checkUpgrade(final Activity activity) {
        Map<Object, Object> map = new HashMap<>();
        map.put("VERSION", WrongPathActivity.getVersion(activity));
        map.put("MOBILE_MODEL", 1);
        // Builds the service again on every check, with the base URL that
        // NetWorkConstant.getNetApi gives for this activity.
        NetworkClient.getInstance().create(NetworkService.class, NetWorkConstant.getNetApi(activity))
                .checkAppUpgrade(RequestUtil.getRequestBody(activity, map), "zhenjx")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AppUpgradeMsgBean>() {
                    @Override
                    public void accept(AppUpgradeMsgBean bean) throws Exception {
                        // BODY may be absent. The isFinishing check keeps the dialog off a closing
                        // activity, where showing it can throw BadTokenException.
                        if (bean.getBODY() != null && bean.getBODY().getNEED_UPDATE() == 1 && !activity.isFinishing()) {
                            ask(activity, bean.getBODY().getJUMP_URL());
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Without this consumer, RxJava 2 would pass the error to RxJavaPlugins as
                    // OnErrorNotImplementedException, which crashes the app by default; here it is
                    // only logged.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.w(TAG, "upgrade check failed: " + throwable);
                    }
                });
    }

    private static void ask(final Activity activity, final String url) {
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage("是否现在更新？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When no installed app can view the URL, startActivity throws
                        // ActivityNotFoundException.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
