/*
 * Lets a user switch the network API that NetWorkConstant stores, and shows the value it reads
 * back. Each of the five buttons writes one fixed key with setNetApi and then refreshes the label
 * from getNetApi, so the label shows what was stored rather than the key written. Leaving the
 * screen routes to the login page and then calls RestartAPPTool.
 */
package com.torvivo.router.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvivo.commom.R;
import com.torvivo.commom.http.network.NetWorkConstant;
import com.torvivo.commom.utils.RestartAPPTool;
import com.torvivo.router.route.XbRoute;

public class NetChooseActivity extends AppCompatActivity implements View.OnClickListener {

    TextView textApi;
    Button btn_60_dev;
    Button btn_60_test;
    Button btn_112;
    Button btn_alpha;
    Button btn_beta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_choose);
        initView();
    }

    private void initView() {
        textApi = findViewById(R.id.text_api);
        btn_60_dev = findViewById(R.id.btn_60_dev);
        btn_60_test = findViewById(R.id.btn_60_test);
        btn_112 = findViewById(R.id.btn_112);
        btn_alpha = findViewById(R.id.btn_alpha);
        btn_beta = findViewById(R.id.btn_beta);

        // Shows the stored API as soon as the screen opens, before any choice is made.
        textApi.setText("当前API是：" + NetWorkConstant.getNetApi(this));

        btn_60_dev.setOnClickListener(this);
        btn_60_test.setOnClickListener(this);
        btn_112.setOnClickListener(this);
        btn_alpha.setOnClickListener(this);
        btn_beta.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click from a view with any other id changes nothing.
        int i = v.getId();
        if (i == R.id.btn_60_dev) {
            NetWorkConstant.setNetApi(this, "NET_API_60_DEV");
            textApi.setText("当前API是：" + NetWorkConstant.getNetApi(this));
        } else if (i == R.id.btn_60_test) {
            NetWorkConstant.setNetApi(this, "NET_API_60_TEST");
            textApi.setText("当前API是：" + NetWorkConstant.getNetApi(this));
        } else if (i == R.id.btn_112) {
            NetWorkConstant.setNetApi(this, "NET_API_112");
            textApi.setText("当前API是：" + NetWorkConstant.getNetApi(this));
        } else if (i == R.id.btn_alpha) {
            NetWorkConstant.setNetApi(this, "NET_API_ALPHA");
            textApi.setText("当前API是：" + NetWorkConstant.getNetApi(this));
        } else if (i == R.id.btn_beta) {
            NetWorkConstant.setNetApi(this, "NET_API_BETA");
            textApi.setText("当前API是：" + NetWorkConstant.getNetApi(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The host "pop" is not m.torvivo.hk, so build parses this URL with UrlParsePre; this
        // route runs on every destroy, even when no button was pressed.
        XbRoute.getInstance().build("xbapp://pop/city-app/login.html?_tv=false&_rv=false&_im=true").navigation(this);
        // Runs after the login route has been started, passing this activity and 1000L to
        // restartAPP.
        RestartAPPTool.restartAPP(this, 1000L);
    }
}
