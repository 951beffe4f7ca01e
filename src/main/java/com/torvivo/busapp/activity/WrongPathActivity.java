/*
 * Shows an error screen with a back button and an update button. Tapping update posts the
 * installed version name to the upgrade service on an IO thread and handles the reply on the main
 * thread. A required update opens the returned link in whatever app handles it. An up-to-date
 * answer or a failed request disables the button and relabels it.
 */
package com.torvivo.busapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.torvivo.busapp.R;
import cn.galnevan.app.GalneVanActivity;
import cn.galnevan.app.GalneVanApp;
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

import okhttp3.RequestBody;

public class WrongPathActivity extends GalneVanActivity implements View.OnClickListener {
    Button btn_update;
    ImageView base_back_img;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_path);
        ((GalneVanApp) getApplication()).getFragmentManager().init(this);
        btn_update = findViewById(R.id.btn_update);
        base_back_img = findViewById(R.id.base_back_img);
        btn_update.setOnClickListener(this);
        base_back_img.setOnClickListener(this);
    }


    private void checkUpdate() {
        // The request fields are the installed version name (an empty string if it could not be
        // read) and a fixed MOBILE_MODEL of 1.
        Map<Object, Object> map = new HashMap<>();
        map.put("VERSION", getVersion(this));
        map.put("MOBILE_MODEL", 1);
        RequestBody body = RequestUtil.getRequestBody(this, map);
        NetworkService api = NetworkClient.getInstance().create(NetworkService.class, NetWorkConstant.getNetApi(this));
        api.checkAppUpgrade(body, "zhenjx")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AppUpgradeMsgBean>() {
                    @Override
                    public void accept(AppUpgradeMsgBean bean) throws Exception {
                        // Only a NEED_UPDATE of exactly 1 counts as an update; any other value
                        // takes the up-to-date branch.
                        if (bean.getBODY().getNEED_UPDATE() == 1) {
                            Uri uri = Uri.parse(bean.getBODY().getJUMP_URL());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else {
                            // Showing the button pressed and unclickable stops further taps from
                            // sending repeat requests, and the label states the outcome.
                            btn_update.setPressed(true);
                            btn_update.setClickable(false);
                            btn_update.setText("已是最新版本");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A network or parsing failure leaves the button in the same disabled
                        // state with a different label, so the check cannot be retried from this
                        // screen.
                        btn_update.setPressed(true);
                        btn_update.setClickable(false);
                        btn_update.setText("获取版本信息失败");
                    }
                });
    }

    public static String getVersion(Context context) {
        // Stays empty when the package lookup throws, since the exception is swallowed.
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    @Override
    public void onClick(View v) {
        // Both views share this listener and are told apart by view id.
        switch (v.getId()) {
            case R.id.base_back_img:
                finish();
                break;
            case R.id.btn_update:
                checkUpdate();
                break;
        }
    }
}
