package com.torvivo.app.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;


import cn.galnevan.app.PageBridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvivo.app.nfc.NfcControl;
import com.torvivo.app.nfc.service.JtbCpuCardService;
import com.torvivo.app.nfc.util.ToolContants;
import com.torvivo.busapp.activity.WebActivity;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.nfc.CardServer;
import standin.nfc.ShadowTransitIsoDep;
import standin.nfc.TransitCard;

/** A page in WebActivity, the host that hands a scanned tag on, runs the NFC card job through ThirdPartyPlugin. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTransitIsoDep.class)
public class NfcBridgeTest {
    static final String ACC = "13000000000", CSN = "a1b2c3d4", NO = "31050000000000012345";
    PageBridge b;

    PageBridge.Result exec(String action, Object... args) {
        return b.exec("ThirdPartyPlugin", action, new JSONArray(Arrays.asList(args)).toString());
    }

    JSONObject json(String action, Object... args) {
        PageBridge.Result r = exec(action, args);
        assertTrue(String.valueOf(r), r.ok());
        return JSON.parseObject((String) r.message);
    }

    @Test
    public void pageReadsOrdersRechargesChecksListsAndRefunds() throws Exception {
        CardServer server = CardServer.start(0);
        ToolContants.NET_BASE_URL = server.baseUrl();
        TransitCard card = new TransitCard(CSN, NO, "20200101", "20991231", 1000);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, JtbCpuCardService.class),
                Robolectric.setupService(JtbCpuCardService.class).onBind(null));
        Field control = NfcControl.class.getDeclaredField("control");
        control.setAccessible(true);
        control.set(null, null);
        try {
            b = PageBridge.openHost(new Intent(app, WebActivity.class).putExtra("url", "mine.html"));
            shadowOf(NfcAdapter.getDefaultAdapter(b.activity)).setEnabled(true);
            assertEquals("true", exec("checkSupportNFC").message);
            assertEquals("true", exec("checkOpenNFC").message);
            assertTrue(exec("openNFCService").ok());
            new Instrumentation().callActivityOnNewIntent(b.activity, card.tagIntent());

            assertEquals("1000", json("getCardInfo", ACC).getString("beforeMoney"));
            String unpaid = json("createOrder", CSN, NO, 200).getString("pay_order_id");
            assertEquals("服务器反馈交易失败", exec("cardNFCRecharge", CSN, NO, ACC, unpaid, 200, 0).message);
            assertEquals(1000, card.getBalance());
            String paid = json("createOrder", CSN, NO, 500).getString("pay_order_id");
            server.markPaid(paid);
            JSONObject done = json("cardNFCRecharge", CSN, NO, ACC, paid, 500, 0);
            assertEquals("1500", done.getString("afterMoney"));
            assertEquals(1500, card.getBalance());
            assertTrue(json("checkTradeIsFinish", paid, 500, done.getString("tradeSeqNo"), done.getString("order_id"))
                    .getBooleanValue("cardOK"));
            JSONObject listed = json("getNFCOrderList", ACC, paid, CSN, NO, 0, 10, 1).getJSONArray("recharge_list").getJSONObject(0);
            assertEquals(paid, listed.getString("pay_order_id"));
            assertEquals(3, listed.getIntValue("status"));
            assertEquals(4, json("nfcQuitRequest", unpaid, CSN, NO, "", 1, null)
                    .getJSONArray("recharge_list").getJSONObject(0).getIntValue("status"));
            assertTrue(exec("stopNFCService").ok());
        } finally {
            server.stop();
        }
    }
}
