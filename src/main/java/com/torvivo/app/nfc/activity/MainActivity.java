/*
 * Start screen that opens the card activity and lets the user edit the base network address kept
 * in ToolContants.NET_BASE_URL. It shows a message passed in the "fromMain" extra, which
 * NfcCardActivity sets when NFC is disabled. A result carrying a "data" extra is shown in the same
 * text view.
 */
package com.torvivo.app.nfc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvivo.app.nfc.cardreader.NfcCardManager;
import com.torvivo.app.nfc.util.ToolContants;
import com.torvivo.busapp.R;

public class MainActivity extends Activity implements View.OnClickListener {
    Button inNFC, updateUrl;
    EditText et_url;

    public static final int RESULT_CODE = 1;
    TextView textMainShow;

    NfcCardManager nfcManager_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_nfc);
        inNFC = findViewById(R.id.inNFC);
        updateUrl = findViewById(R.id.updateUrl);
        textMainShow = findViewById(R.id.textMainShow);
        et_url = findViewById(R.id.et_url);
        inNFC.setOnClickListener(this);
        updateUrl.setOnClickListener(this);

        // Prefilled with the current static address, so the update button writes back an edited
        // copy.
        et_url.setText(ToolContants.NET_BASE_URL);
        Intent intent = getIntent();

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String strContentString = bundle.getString("fromMain");
            textMainShow.setText(strContentString);
        }

    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();


        switch (v.getId()) {
            case R.id.inNFC:
                intent.setClass(MainActivity.this, NfcCardActivity.class);
                startActivity(intent);
                break;
            case R.id.updateUrl:
                // Changes the shared static value, so screens opened afterwards see the new
                // address, such as NfcCardActivity, which displays it.
                ToolContants.NET_BASE_URL = et_url.getText().toString();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shown only for request code 1 together with result code 2; any other result is ignored.
        if (requestCode == RESULT_CODE && resultCode == 2) {
            String backData = data.getStringExtra("data");
            textMainShow.setText(backData);
        }
    }

}
