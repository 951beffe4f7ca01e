/*
 * Reads and tops up a CPU card through JtbCpuCardService. onCreate binds the service, creates an
 * NfcCardManager and checks NFC support and state, and the service connection hands that manager
 * and the handler to the service. onNewIntent stores foreground-dispatch tags on the manager.
 * Button clicks call the service to query, recharge or create an order. Results posted back
 * through the handler update the text views, including follow-up steps for dubious orders and
 * unwritten top-ups.
 */
package com.torvivo.app.nfc.activity;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvivo.app.nfc.cardreader.NfcCardManager;
import com.torvivo.app.nfc.dto.CardInfo;
import com.torvivo.app.nfc.exception.CardException;
import com.torvivo.app.nfc.service.JtbCpuCardService;
import com.torvivo.app.nfc.util.ErrorEnum;
import com.torvivo.app.nfc.util.ToolContants;
import com.torvivo.app.nfc.util.ToolString;
import com.torvivo.busapp.R;

public class NfcCardActivity extends Activity implements View.OnClickListener {
    NfcCardManager nfcManager_;

    ListView listView;
    Button btnAuth, btnRecharge, btnCreateOrder, btnIcOrderList, btnIcQuit;

    TextView textView;
    TextView txtCSN;
    TextView txtNo;
    /**
     * Connection callbacks run on the main thread after onCreate returns, so nfcManager_ is
     * already assigned when it is passed to the service, even though binding starts before the
     * manager is created.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            paraBinder = (JtbCpuCardService.ParaBinder) service;
            cpuCardService = paraBinder.getService();
            cpuCardService.setNfcManager_(nfcManager_);
            cpuCardService.setHandler(handler);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        Intent intent = new Intent(this, JtbCpuCardService.class);
        bindService(intent, connection, Service.BIND_AUTO_CREATE);
        nfcManager_ = new NfcCardManager();

        listView = findViewById(R.id.listview_msg);

        btnAuth = findViewById(R.id.btnIcAuth);
        btnRecharge = findViewById(R.id.btnRecharge);
        textView = findViewById(R.id.textShow);
        txtCSN = findViewById(R.id.txtCSN);
        txtNo = findViewById(R.id.txtNo);

        btnCreateOrder = findViewById(R.id.btnCreateOrder);
        btnIcOrderList = findViewById(R.id.btnIcOrderList);
        btnIcQuit = findViewById(R.id.btnIcQuit);

        btnAuth.setOnClickListener(this);
        btnRecharge.setOnClickListener(this);
        btnCreateOrder.setOnClickListener(this);
        btnIcOrderList.setOnClickListener(this);
        btnIcQuit.setOnClickListener(this);
        textView.setText(ToolContants.NET_BASE_URL);
        nfcManager_.initAdapter(this);

        // Unsupported NFC only shows a toast with the error's name, looked up by its index, and
        // initIntent is skipped.
        ErrorEnum err = nfcManager_.checkSupprotNFC();
        if (!err.equals(ErrorEnum.SUCESS)) {
            Toast.makeText(this, ErrorEnum.getName(err.getIndex()), Toast.LENGTH_LONG).show();
        } else {
            err = nfcManager_.checkOpenNFC();
            // When NFC is off, MainActivity is started with an explanatory message and the NFC
            // settings screen is opened on top of it. initIntent runs in this case too, so the
            // dispatch turns on in onResume once NFC has been enabled there.
            if (!err.equals(ErrorEnum.SUCESS)) {
                nfcManager_.initIntent(this);
                Intent mainIntent = new Intent();
                mainIntent.setClass(NfcCardActivity.this, MainActivity.class);
                String noNfcMessage = "NFC没有启用";
                mainIntent.putExtra("fromMain", noNfcMessage);
                startActivityForResult(mainIntent, REQUEST_CODE);
                Intent nfcSettings = new Intent(Settings.ACTION_NFC_SETTINGS);
                startActivity(nfcSettings);

            } else {
                nfcManager_.initIntent(this);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // initIntent runs only when NFC is supported. For that reason, the dispatch calls here
            // and in onResume are wrapped in a catch-all.
            nfcManager_.disableForegroundDispatch();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            nfcManager_.enableForegroundDispatch();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in onCreate.
        unbindService(connection);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i("Foreground dispatch", "Discovered tag with intent: " + intent);


        // Only stores the intent on the manager; no card operation starts here.
        nfcManager_.setmIntent(intent);

    }


    //获取读取或写入卡的结果
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each named case reads msg.obj as a CardInfo. The default case only shows its string
            // form.
            switch (msg.what) {
                case ToolContants.RES_AUTH_CODE:
                    CardInfo cardShowInfo = (CardInfo) msg.obj;
                    textView.setText(cardShowInfo.toString());
                    txtCSN.setText(cardShowInfo.getCardCSN());
                    txtNo.setText(cardShowInfo.getCardNo());
                    // A dubious order triggers checkTradeIsFinish with the order's pay id, amount,
                    // sequence number and recharge id. Its string result replaces the text unless
                    // empty, and a CardException leaves the earlier text in place.
                    if (cardShowInfo.isDubious()) {
                        textView.setText("开始检验可疑订单是否写卡");
                        String mess1 = null;
                        try {
                            mess1 = cpuCardService.checkTradeIsFinish(cardShowInfo.getPay_order_id(), cardShowInfo.getTrade_money()
                                    , cardShowInfo.getTrade_seq_no(), cardShowInfo.getRechargeOrderId()).toString();
                        } catch (CardException e) {
                            e.printStackTrace();
                        }
                        if (!ToolString.isEmpty(mess1)) textView.setText(mess1);
                    }
                    break;
                // No view update for this code; only the log after the switch runs.
                case ToolContants.RES_RECHARGE_CODE:

                    break;
                case ToolContants.RES_RECHARGE_SURE_CODE:
                    cardShowInfo = (CardInfo) msg.obj;
                    String reMes = "";
                    // The result has three outcomes: the card write failed; the write succeeded
                    // but the confirmation step failed, which asks for a fresh read; or both
                    // succeeded. Recharge type 1 adds a prefix to each message.
                    if (cardShowInfo.getRechargeType() == 1) reMes = "补圈存：";
                    //充值返回交易结果
                    if (!cardShowInfo.isOK()) {
                        if (!cardShowInfo.isCardOK()) {
                            textView.setText(reMes + "圈存失败！");

                        } else {
                            textView.setText(reMes + "充值写卡成功，圈存确定失败，请重新读卡核查！");
                        }
                    } else {
                        textView.setText(reMes + "充值写卡成功");
                    }
                    break;
                case ToolContants.RES_TAC_SURE_CODE:
                    //写圈存卡
                    cardShowInfo = (CardInfo) msg.obj;
                    //check是否圈存成功
                    if (!cardShowInfo.isCardOK()) {
                        // The dubious order was not written to the card, so recharge is retried
                        // with the same pay order id and amount and a last argument of 1, unlike
                        // the 0 passed by the recharge button.
                        textView.setText("可疑订单确定写卡未成功，重新圈存开始，请勿移走卡片..！");
                        String mess1 = null;
                        try {
                            mess1 = cpuCardService.recharge("13000000000", cardShowInfo.getPay_order_id(), cardShowInfo.getTradeMoney(), 1).toString();
                        } catch (CardException e) {
                            e.printStackTrace();
                        }
                        if (!ToolString.isEmpty(mess1)) textView.setText(mess1);
                    } else {
                        textView.setText("可疑订单已处理完毕，请选择要圈存金额，继续");
                    }
                    break;
                case ToolContants.RES_CREATE_ORDER_CODE:
                    cardShowInfo = (CardInfo) msg.obj;
                    // Shows the new pay order id and the amount on separate lines.
                    textView.setText("支付订单号：" + cardShowInfo.getPay_order_id() + "\r\n" +
                            "支付金额：" + cardShowInfo.getTradeMoney() + "\r\n");
                    break;
                default:
                    // Other codes expect msg.obj to be set and show its text.
                    textView.setText(msg.obj.toString());
                    break;
            }
            // Concatenating with an empty string logs "null" instead of throwing when obj is
            // absent.
            Log.i("联网反馈", msg.obj + "");
        }
    };

/**
 * Request code for starting MainActivity when NFC is off; it has the same value as
 * MainActivity.RESULT_CODE.
 */
private static final int REQUEST_CODE = 1;

    @Override
    public void onClick(View v) {
        // The CSN and number are whatever RES_AUTH_CODE last displayed. They are handed to the
        // service before every button action.
        String cardCsn = (String) txtCSN.getText();
        String cardNo = (String) txtNo.getText();
        cpuCardService.setAgainCardCSN(cardCsn);
        cpuCardService.setAgainCardNo(cardNo);
        String mess1;
        switch (v.getId()) {
            case R.id.btnIcAuth:
                //查询
                String mess = null;
                try {
                    // The returned object's string form is shown unless empty. A CardException
                    // leaves the text as it was.
                    mess = cpuCardService.getCardInfo("13000000000").toString();
                } catch (CardException e) {
                    e.printStackTrace();
                }
                if (!ToolString.isEmpty(mess)) textView.setText(mess);

                break;
            case R.id.btnRecharge:

                // Recharge and order creation require a card read first, judged by a non-empty
                // CSN.
                if (ToolString.isEmpty(cardCsn)) {
                    textView.setText("请选读卡");
                    return;
                }
                mess1 = null;
                // Each click uses a fixed amount of 1 and a fresh pay order id. The last recharge
                // argument is 0 here, whereas the handler's retry passes 1.
                int money = 1;
                String payOrderID = ToolString.gainUUID();
                try {
                    mess1 = cpuCardService.recharge("13000000000", payOrderID, money, 0).toString();
                } catch (CardException e) {
                    e.printStackTrace();
                }
                if (!ToolString.isEmpty(mess1)) textView.setText(mess1);

                break;
            case R.id.btnCreateOrder:
                if (ToolString.isEmpty(cardCsn)) {
                    textView.setText("请选读卡");
                    return;
                }
                money = 1;
                mess1 = cpuCardService.createOrder(cardCsn, cardNo, money);
                if (!ToolString.isEmpty(mess1)) textView.setText(mess1);
                break;
            default:
                break;
        }
    }


    /**
     * Set in onServiceConnected; null until binding completes.
     */
    JtbCpuCardService.ParaBinder paraBinder;

    /**
     * Obtained from the binder and given the manager and the handler right after connecting.
     */
    JtbCpuCardService cpuCardService;

}
