/*
 * Enables NFC foreground dispatch for an activity and turns tag IDs into text. onCreate fetches
 * the default adapter, warning when NFC is missing or off, and then builds the pending intent and
 * filters. onResume switches dispatch on and onPause switches it off, each only when an adapter
 * exists. Tags arriving in onNewIntent are passed to getUid.
 */
package com.torvivo.app.nfc.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

public class BaseNfcActivity extends Activity {

    private NfcManager nfcManager;
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    private IntentFilter[] intentFilters;
    private String[][] mTechList;

    /**
     * Builds the dispatch arguments used in onResume. SINGLE_TOP makes the pending intent deliver
     * tags to onNewIntent of the running instance rather than start a new one.
     */
    private void nfcInitialization() {
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        IntentFilter tag = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        try {
            // Lets any MIME type match. If this throws, the NDEF filter is still put in the array
            // below.
            ndef.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            e.printStackTrace();

        }
        intentFilters = new IntentFilter[]{ndef, tag};
        // Null means dispatch is not narrowed by tag technology.
        mTechList = null;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        nfcAdapterInitialize();
        nfcInitialization();
    }


    /**
     * Returns 1 only with an enabled adapter, otherwise 0. When NFC is merely switched off, it
     * also opens the system NFC settings screen.
     */
    public int nfcAdapterInitialize() {
        int nfcCode = 0;
        // the field used for foreground dispatch in onResume
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        //是否支持NFC功能
        if (nfcAdapter == null) {
            Toast.makeText(this, "不支持nfc", Toast.LENGTH_SHORT).show();
        } else {
            //打开nfc开关功能
            boolean flag = nfcAdapter.isEnabled();
            if (flag) {
                nfcCode = 1;

            } else {
                Toast.makeText(this, "nfc没有开启", Toast.LENGTH_SHORT).show();

                Intent nfcSettings = new Intent(Settings.ACTION_NFC_SETTINGS);
                startActivity(nfcSettings);
            }
        }
        return nfcCode;

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
//程序获取焦点，就直接读去nfc信息
        Log.w("nfclive", "resume" + nfcAdapter);

        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, mTechList);

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        getUid(tag);

    }


    /**
     * Appends each ID byte as a signed decimal with no separator: bytes 0x04, 0xA1 and 0x3F give
     * "4", "-95" and "63", so the result is "4-9563".
     */
    public static String getUid(Tag tag) {
        // 获取byte数组形式的UID
        byte[] tagByteId = tag.getId();
        StringBuffer stringBuffer = new StringBuffer();
        for (byte b : tagByteId) {
            stringBuffer.append(b);
        }

        return stringBuffer.toString();
    }


}
