/*
 * Runs the NFC card job end to end through a page's Cordova bridge. readAndOrder opens a host with
 * PageBridge.openHost, enables NFC, turns dispatch on through ThirdPartyPlugin, hands the card's
 * tag to the host, reads the card and orders 500. Each test uses a different host, WebActivity or
 * the program's MainActivity, to show that both hand the tag on.
 */
package com.torvivo.app.plugin;

import static com.torvivo.app.nfc.NfcControlTest.ACC;
import static com.torvivo.app.nfc.NfcControlTest.CSN;
import static com.torvivo.app.nfc.NfcControlTest.NO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.Application;
import android.content.Intent;
import android.nfc.NfcAdapter;

import cn.galnevan.app.PageBridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvivo.app.nfc.NfcControlTest;
import com.torvivo.busapp.activity.WebActivity;
import com.vallenix.busapp.activity.MainActivity;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.nfc.CardServer;
import standin.nfc.ShadowTransitIsoDep;
import standin.nfc.TransitCard;

/** A page runs the NFC card job through ThirdPartyPlugin, in each host that hands a scanned tag on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTransitIsoDep.class)
public class NfcBridgeTest {
    /**
     * The card has the same serial, number and balance that NfcControlTest uses, so the shared
     * constants match it.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final TransitCard card = new TransitCard(CSN, NO, "20200101", "20991231", 1000);
    CardServer server;
    PageBridge b;

    @Before
    public void setUp() throws Exception {
        // startNfc also clears NfcControl's static instance, so this test's host gets a fresh one.
        server = NfcControlTest.startNfc();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    PageBridge.Result exec(String action, Object... args) {
        // Packs the arguments into a JSON array string, the way a page sends them.
        return b.exec("ThirdPartyPlugin", action, new JSONArray(Arrays.asList(args)).toString());
    }

    JSONObject json(String action, Object... args) {
        PageBridge.Result r = exec(action, args);
        // Fails with the whole result as the message when the action did not answer OK.
        assertTrue(String.valueOf(r), r.ok());
        return JSON.parseObject((String) r.message);
    }

    /** The page starts NFC, its host gets the tapped card's tag, the page reads the card and orders a load of 500. */
    String readAndOrder(Intent host) {
        b = PageBridge.openHost(host);
        shadowOf(NfcAdapter.getDefaultAdapter(b.activity)).setEnabled(true);
        assertTrue(exec("openNFCService").ok());
        // Delivers the tag the way foreground dispatch hands it to the host.
        new Instrumentation().callActivityOnNewIntent(b.activity, card.tagIntent());
        assertEquals("1000", json("getCardInfo", ACC).getString("beforeMoney"));
        return json("createOrder", CSN, NO, 500).getString("pay_order_id");
    }

    @Test
    public void aPageInWebActivityReadsTheCardAndLoadsAPaidOrder() {
        String paid = readAndOrder(new Intent(app, WebActivity.class).putExtra("url", "mine.html"));
        server.markPaid(paid);
        // 1000 plus 500 gives afterMoney 1500, and the card holds the same.
        assertEquals("1500", json("cardNFCRecharge", CSN, NO, ACC, paid, 500, 0).getString("afterMoney"));
        assertEquals(1500, card.getBalance());
    }

    @Test
    public void aPageInTheProgramsHostLoadsAnOrderOnlyOnceItIsPaid() {
        String order = readAndOrder(new Intent(app, MainActivity.class).putExtra(MainActivity.GOTO_URL, "mine.html"));
        // An unpaid order is refused with the server failure message and the card keeps 1000.
        // After markPaid the same call loads it.
        assertEquals("服务器反馈交易失败", exec("cardNFCRecharge", CSN, NO, ACC, order, 500, 0).message);
        assertEquals(1000, card.getBalance());
        server.markPaid(order);
        assertEquals("1500", json("cardNFCRecharge", CSN, NO, ACC, order, 500, 0).getString("afterMoney"));
        assertEquals(1500, card.getBalance());
    }
}
