package com.torvivo.app.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import cn.galnevan.app.PageBridge;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvivo.app.nfc.activity.BaseNfcActivity;
import com.torvivo.app.nfc.activity.MainActivity;
import com.torvivo.app.nfc.activity.NfcCardActivity;
import com.torvivo.app.nfc.util.ErrorEnum;
import com.torvivo.app.nfc.util.ToolContants;
import com.torvivo.app.plugin.PersonalPluginImpl;
import com.torvivo.busapp.R;
import com.vallenix.busapp.StartRunner;

import java.lang.reflect.Field;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNfcAdapter;

import standin.nfc.CardServer;
import standin.nfc.ShadowTransitIsoDep;
import standin.nfc.TransitCard;

/**
 * The NFC jobs through NfcControl, as PersonalPluginImpl calls them, hosted by the program's page host,
 * on the card and server stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTransitIsoDep.class)
public class NfcControlTest {
    /**
     * The account, card serial and card number, which NfcBridgeTest shares. CSN and NO must match
     * the TransitCard built in setUp, or reads and orders would name a different card.
     */
    public static final String ACC = "13000000000", CSN = "a1b2c3d4", NO = "31050000000000012345";
    CardServer server;
    TransitCard card;
    ActivityController<com.vallenix.busapp.activity.MainActivity> program;
    Activity host;
    NfcControl nfc;

    /** A page's callback: keeps the first answer. */
    static class Cb extends CallbackContext {
        /**
         * Volatile because the answer may arrive on another thread while the test thread waits in
         * await().
         */
        volatile PluginResult result;
        /**
         * Gives the callback id "cb" and no web view, so results land only in the field.
         */
        Cb() { super("cb", null); }
        /**
         * Keeps only the first answer and ignores any later ones.
         */
        @Override public void sendPluginResult(PluginResult r) { if (result == null) result = r; }
        /**
         * ok(), text() and json() all call await() first, so they block until the call has
         * answered.
         */
        boolean ok() { return await().getStatus() == PluginResult.Status.OK.ordinal(); }
        String text() { return await().getStrMessage(); }
        /**
         * Fails with the answer's text as the message when the call was not OK, and otherwise
         * parses that text as JSON.
         */
        JSONObject json() { assertTrue(text(), ok()); return JSON.parseObject(text()); }
        PluginResult await() {
            PageBridge.until(() -> result != null);
            return result;
        }
    }

    /**
     * Starts the card server for the NFC code, on a device with NFC and the card service to bind,
     * before any NfcControl.
     */
    public static CardServer startNfc() throws Exception {
        // The server takes port 0 and its base URL is read back, so the URL set below follows
        // whichever port it got.
        CardServer server = CardServer.start(0);
        ToolContants.NET_BASE_URL = server.baseUrl();
        Application app = RuntimeEnvironment.getApplication();
        // The NFC feature has to be present for the support check, and checkSupportNFC answers
        // true because of it.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        StartRunner.bindCardService();
        // Resets NfcControl's static control field to null. getInstance then builds a fresh
        // instance for this test's host and does not reuse one tied to an earlier test's activity.
        Field f = NfcControl.class.getDeclaredField("control");
        f.setAccessible(true);
        f.set(null, null);
        return server;
    }

    @Before
    public void setUp() throws Exception {
        // Clears any removal trigger left by an earlier test, so the card stays present until a
        // test sets one.
        ShadowTransitIsoDep.removeAfter = null;
        server = startNfc();
        // A card with balance 1000, valid until 20991231.
        card = new TransitCard(CSN, NO, "20200101", "20991231", 1000);
        program = Robolectric.buildActivity(com.vallenix.busapp.activity.MainActivity.class).setup();
        host = program.get();
        nfc = NfcControl.getInstance(host);
        // Runs the work queued on the main looper, so the new NfcControl is ready before any call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The card is tapped: the foreground dispatch hands its tag to the page host, then a page reads it. */
    JSONObject read() {
        // The tag has to reach the host before getCardInfo, otherwise the read finds no card, as
        // refusesAWrongOrderOrCardAndAnswersWithoutACard shows.
        program.newIntent(card.tagIntent());
        Cb cb = new Cb();
        nfc.getCardInfo(ACC, cb);
        return cb.json();
    }

    /**
     * Orders a load, checks the server echoes the amount, marks the order paid so recharge accepts
     * it, and returns its pay order id.
     */
    String order(int money) {
        Cb cb = new Cb();
        nfc.createOrder(CSN, NO, money, cb);
        JSONObject o = cb.json();
        assertEquals(money, o.getIntValue("tradeMoney"));
        server.markPaid(o.getString("pay_order_id"));
        return o.getString("pay_order_id");
    }

    /** The plugin's NFC state actions, dispatched as a page's call is. */
    @Test
    public void checksNfcAndTurnsDispatchOnAndOff() throws Exception {
        PersonalPluginImpl plugin = plugin(host);
        ShadowNfcAdapter adapter = shadowOf(NfcAdapter.getDefaultAdapter(host));
        // The adapter starts disabled, so checkOpenNFC answers with an error whose text is "false"
        // until setEnabled(true).
        assertEquals("true", exec(plugin, "checkSupportNFC").text());
        Cb off = exec(plugin, "checkOpenNFC");
        assertFalse(off.ok());
        assertEquals("false", off.text());
        adapter.setEnabled(true);
        assertEquals("true", exec(plugin, "checkOpenNFC").text());
        // openNFCService turns foreground dispatch on for the host, with IsoDep as the only tech
        // listed.
        assertTrue(exec(plugin, "openNFCService").ok());
        assertSame(host, adapter.getEnabledActivity());
        assertEquals("android.nfc.tech.IsoDep", adapter.getTechLists()[0][0]);
        assertTrue(exec(plugin, "stopNFCService").ok());
        assertSame(host, adapter.getDisabledActivity());
        assertTrue(exec(plugin, "openNFC").ok());
        // openNFC sends the user to the system NFC settings.
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(host).getNextStartedActivity().getAction());

        // the first host is gone: a page in a new host turns dispatch on for that host and reads there
        program.pause().stop().destroy();
        program = Robolectric.buildActivity(com.vallenix.busapp.activity.MainActivity.class).setup();
        assertTrue(exec(plugin(program.get()), "openNFCService").ok());
        assertSame(program.get(), adapter.getEnabledActivity());
        // nfc is rebuilt for the new host, since the old one is destroyed.
        nfc = NfcControl.getInstance(program.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CSN, read().getString("cardCSN"));
    }

    static PersonalPluginImpl plugin(Activity host) {
        PersonalPluginImpl plugin = new PersonalPluginImpl();
        // Initialised as the service "ThirdPartyPlugin" with no web view or preferences, then
        // personalPlugin() is run before any execute.
        plugin.privateInitialize("ThirdPartyPlugin", new CordovaInterfaceImpl(host), null, null);
        plugin.personalPlugin();
        return plugin;
    }

    static Cb exec(PersonalPluginImpl plugin, String action) throws Exception {
        Cb cb = new Cb();
        // Every action here takes an empty argument array.
        plugin.execute(action, new JSONArray(), cb);
        return cb;
    }

    @Test
    public void readsTheCard() {
        JSONObject info = read();
        assertEquals(CSN, info.getString("cardCSN"));
        assertEquals(NO, info.getString("cardNo"));
        // The balance comes back as a string, and dubious stays false because no load is half
        // done.
        assertEquals("1000", info.getString("beforeMoney"));
        assertEquals("20991231", info.getString("cardValidDate"));
        assertTrue(info.getBooleanValue("oK"));
        assertFalse(info.getBooleanValue("dubious"));
    }

    @Test
    public void ordersRechargesAndListsTheOrder() {
        read();
        String payOrderId = order(500);
        Cb cb = new Cb();
        nfc.recharge(CSN, NO, ACC, payOrderId, 500, 0, cb);
        JSONObject done = cb.json();
        // 1000 plus 500 gives 1500 both in the answer and on the card, and the TAC is 8 characters
        // long.
        assertEquals("1500", done.getString("afterMoney"));
        assertEquals(8, done.getString("tac").length());
        assertEquals(1500, card.getBalance());

        cb = new Cb();
        nfc.getNFCOrderList(ACC, "", CSN, NO, 0, 10, 1, cb);
        JSONObject list = cb.json();
        assertEquals(1, list.getIntValue("size"));
        assertEquals(payOrderId, list.getJSONArray("recharge_list").getJSONObject(0).getString("pay_order_id"));
        // The single order is listed with its pay order id, and 3 is the status the list reports
        // after this completed load.
        assertEquals(3, list.getJSONArray("recharge_list").getJSONObject(0).getIntValue("status"));
    }

    /** A paid load of 300 whose card is taken away right after CREDIT FOR LOAD: written, not confirmed. */
    String writtenNotConfirmed() {
        read();
        String written = order(300);
        // The card disappears after the named command, so recharge answers ERR_CARD even though
        // the card already holds the new balance.
        ShadowTransitIsoDep.removeAfter = "8052";
        Cb cb = new Cb();
        nfc.recharge(CSN, NO, ACC, written, 300, 0, cb);
        assertEquals(ErrorEnum.ERR_CARD.getName(), cb.text());
        return written;
    }

    @Test
    public void checksPendingOrdersAndRefundsOnlyWhatWasNotLoaded() {
        String written = writtenNotConfirmed();
        // 1000 plus 300 is already on the card despite the error.
        assertEquals(1300, card.getBalance());

        JSONObject info = read();
        // The next read flags the pending load as dubious and returns its pay order id, trade
        // sequence number and recharge order id, which checkTradeIsFinish then takes.
        assertTrue(info.getBooleanValue("dubious"));
        assertEquals(written, info.getString("pay_order_id"));
        Cb cb = new Cb();
        nfc.checkTradeIsFinish(written, 300, info.getString("trade_seq_no"), info.getString("rechargeOrderId"), cb);
        JSONObject checked = cb.json();
        assertTrue(checked.getBooleanValue("cardOK"));
        assertTrue(checked.getBooleanValue("oK"));
        // Once the load is confirmed, a later read no longer reports it as dubious.
        assertFalse(read().getBooleanValue("dubious"));

        // card taken away after INITIALIZE FOR LOAD: MAC2 issued, card not written
        String unwritten = order(200);
        ShadowTransitIsoDep.removeAfter = "8050";
        cb = new Cb();
        nfc.recharge(CSN, NO, ACC, unwritten, 200, 0, cb);
        assertEquals(ErrorEnum.ERR_CARD.getName(), cb.text());
        info = read();
        cb = new Cb();
        nfc.checkTradeIsFinish(unwritten, 200, info.getString("trade_seq_no"), info.getString("rechargeOrderId"), cb);
        assertFalse(cb.json().getBooleanValue("cardOK"));
        // The 200 load never reached the card, so cardOK is false and the balance stays at 1300.
        assertEquals(1300, card.getBalance());

        cb = new Cb();
        // A refund for the unwritten order with type 2 moves its listed status to 4. The same
        // request for the written order, with type 3, is refused with "0306", so only the unloaded
        // money goes back.
        nfc.nfcQuitRequest(unwritten, CSN, NO, info.getString("trade_seq_no"), 2,
                info.getString("rechargeOrderId"), cb);
        assertEquals(4, cb.json().getJSONArray("recharge_list").getJSONObject(0).getIntValue("status"));
        cb = new Cb();
        nfc.nfcQuitRequest(written, CSN, NO, "0000", 3, null, cb);
        assertFalse(cb.ok());
        assertEquals("0306", cb.text());
    }

    @Test
    public void refusesAWrongOrderOrCardAndAnswersWithoutACard() {
        Cb cb = new Cb();
        nfc.getCardInfo(ACC, cb);
        // No tag has been handed over yet, so the read fails with ERR_CON_CARD.
        assertEquals(ErrorEnum.ERR_CON_CARD.getName(), cb.text());

        read();
        String payOrderId = order(500);
        cb = new Cb();
        // Asking for 800 against a paid order of 500 is refused by the server, and the card keeps
        // 1000.
        nfc.recharge(CSN, NO, ACC, payOrderId, 800, 0, cb);
        assertEquals(ErrorEnum.ERR_NET_RESPONE.getName(), cb.text());
        assertEquals(1000, card.getBalance());

        // A different card is tapped while the call names the first card, so recharge answers
        // ERR_NO_AGAIN.
        program.newIntent(new TransitCard("0badcafe", "31050000000000099999", "20200101", "20991231", 50).tagIntent());
        cb = new Cb();
        nfc.recharge(CSN, NO, ACC, payOrderId, 500, 0, cb);
        assertEquals(ErrorEnum.ERR_NO_AGAIN.getName(), cb.text());

        program.newIntent(card.tagIntent());
        // The card is removed after its tag is delivered, so the read fails the same way as with
        // no card, and the balance is untouched.
        card.remove();
        cb = new Cb();
        nfc.getCardInfo(ACC, cb);
        assertEquals(ErrorEnum.ERR_CON_CARD.getName(), cb.text());
        assertEquals(1000, card.getBalance());
    }

    @Test
    public void demoSetsTheUrlThenReadsOrdersAndItsUnpaidRechargeIsRefused() {
        String url = server.baseUrl();
        // The base URL starts at another local address, so only the URL typed into the demo's
        // field can reach the server.
        ToolContants.NET_BASE_URL = "http://127.0.0.1:9/";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.et_url)).setText(url);
        main.findViewById(R.id.updateUrl).performClick();
        assertEquals(url, ToolContants.NET_BASE_URL);
        main.findViewById(R.id.inNFC).performClick();
        // The inNFC click starts NfcCardActivity, and that started intent builds the demo below.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NfcCardActivity.class.getName(), next.getComponent().getClassName());

        // NFC is enabled before the demo is built.
        shadowOf(NfcAdapter.getDefaultAdapter(host)).setEnabled(true);
        ActivityController<NfcCardActivity> demo = Robolectric.buildActivity(NfcCardActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        demo.newIntent(card.tagIntent());
        TextView text = demo.get().findViewById(R.id.textShow);
        TextView csn = demo.get().findViewById(R.id.txtCSN);
        demo.get().findViewById(R.id.btnIcAuth).performClick();
        // The read is done once the serial appears in txtCSN, and the card number then shows in
        // the text view.
        PageBridge.until(() -> CSN.equals(csn.getText().toString()));
        assertTrue(text.getText().toString(), text.getText().toString().contains("cardNo=" + NO));
        demo.get().findViewById(R.id.btnCreateOrder).performClick();
        PageBridge.until(() -> text.getText().toString().startsWith("支付订单号"));
        demo.get().findViewById(R.id.btnRecharge).performClick();
        // the demo makes up its own pay order id, which nobody paid: the server refuses the load
        PageBridge.until(() -> ShadowLog.getLogsForTag("错误信息：").stream().anyMatch(l -> l.msg.equals("0307-订单未支付")));
        // The refused load leaves the balance at 1000.
        assertEquals(1000, card.getBalance());
    }

    /**
     * NFC is off when the demo opens; the user turns it on in the settings and comes back: the
     * dispatch turns on, and reading a card whose load was written but not confirmed confirms it.
     */
    @Test
    public void demoTurnsDispatchOnOnceNfcIsOnAndConfirmsAWrittenLoad() {
        // Leaves the card at 1300 with a load that is written but not confirmed.
        writtenNotConfirmed();
        ShadowNfcAdapter adapter = shadowOf(NfcAdapter.getDefaultAdapter(host));
        ActivityController<NfcCardActivity> demo = Robolectric.buildActivity(NfcCardActivity.class).setup();
        adapter.setEnabled(true);
        // Pausing and resuming after NFC is enabled stands for the return from settings, and
        // dispatch is then on for the demo.
        demo.pause().resume();
        assertSame(demo.get(), adapter.getEnabledActivity());
        demo.newIntent(card.tagIntent());
        TextView text = demo.get().findViewById(R.id.textShow);
        // This read confirms the pending load, and the demo shows the load success message.
        demo.get().findViewById(R.id.btnIcAuth).performClick();
        PageBridge.until(() -> text.getText().toString().startsWith("充值写卡成功"));
        assertEquals("充值写卡成功", text.getText().toString());

        // a screen built on BaseNfcActivity turns dispatch on as well
        assertSame(Robolectric.buildActivity(BaseNfcActivity.class).setup().get(), adapter.getEnabledActivity());
    }
}
