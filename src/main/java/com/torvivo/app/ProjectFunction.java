/*
 * Hands NFC tech-discovered intents to NfcControl and tells the caller whether one was taken.
 */
package com.torvivo.app;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.util.Log;

import com.torvivo.app.nfc.NfcControl;

public class ProjectFunction {
    /**
     * 处理NFC标签的设备
     */
    public boolean handleNfc(Intent intent) {
        boolean isShouldFinish = false;
        // Any other action, including a null one, returns false and stores nothing.
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            Log.d("h_bl","非卡片接触产生的事件");
            NfcControl.setmIntent(intent);
            isShouldFinish =true;
        }
        return isShouldFinish;
    }
}
