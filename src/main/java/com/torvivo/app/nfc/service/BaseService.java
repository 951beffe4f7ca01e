/*
 * Android Service base class offering two shared helpers: one reads two basic card files through
 * NfcCardManager into a CardInfo, and one builds a signed request for a named method. Call
 * getCardBaseFile first so that card_15 and card_17 are filled before sendMiddleMSG builds
 * getCardInfo or recharge. sendMiddleMSG sends nothing itself. It leaves the signed request in the
 * shared jsonHeader field and logs it, and each call replaces that field. The app_account_id sent
 * is whatever currentAppAccID holds at call time.
 */
package com.torvivo.app.nfc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.torvivo.app.nfc.cardreader.CardRespone;
import com.torvivo.app.nfc.cardreader.NfcCardManager;
import com.torvivo.app.nfc.dto.CardInfo;
import com.torvivo.app.nfc.exception.CardException;
import com.torvivo.app.nfc.exception.VcardException;
import com.torvivo.app.nfc.util.ErrorEnum;
import com.torvivo.app.nfc.util.SignatureGenerator;
import com.torvivo.app.nfc.util.ToolFillBlank;
import com.torvivo.app.nfc.util.ToolString;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * 需要Service的公共方法放到这里
 */

public class BaseService extends Service{
    /**
     * Only the getCardInfo request uses these two formats, for request_date and request_time. They
     * are protected so that subclasses share the same patterns.
     */
    protected SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
    protected SimpleDateFormat timeformat = new SimpleDateFormat("HHmmss");
    /**
     * Holds the most recently built request, including its signature. Callers must read it after
     * sendMiddleMSG returns, because the next call replaces it.
     */
    protected JSONObject jsonHeader;
    protected String currentAppAccID;


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null gives binding clients no interface.
        return null;
    }

    /**
     * 获取卡片基础信息
     *
     * @throws CardException
     */
    public ErrorEnum getCardBaseFile(NfcCardManager nfcManager_, CardInfo cardInfo) throws CardException {

        // One builder is reused for both commands and cleared before each one.
        StringBuilder cmdStr = new StringBuilder();
        /**
         * 读取公共基本信息
         */
        // 读取15文件
        cmdStr.delete(0, cmdStr.length());
        cmdStr.append("00B0950000");
        // The hex command goes to the card, and isOkey decides whether the reply's data may be
        // stored.
        CardRespone respone = nfcManager_.execute(cmdStr.toString());

        if (!respone.isOkey()) {
            // An early return means file 17 is never read and card_17 keeps its previous value.
            return ErrorEnum.ERR_CMD;
        }
        cardInfo.setCard_15(respone.getDataStr());

        // 读取17文件
        cmdStr.delete(0, cmdStr.length());
        cmdStr.append("00B0970000");
        respone = nfcManager_.execute(cmdStr.toString());

        if (!respone.isOkey()) {
            return ErrorEnum.ERR_CMD;
        }
        cardInfo.setCard_17(respone.getDataStr());

        return ErrorEnum.SUCESS;
    }
    /**
     * 获取请求header部分
     */
    public void getReqHeader(JSONObject jsonObj) {
        // A new formatter is made on each call, and its timestamp pattern uses dashes and colons,
        // unlike the compact dateformat and timeformat fields.
        SimpleDateFormat dateTimeFormatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

        jsonObj.put("timestamp", dateTimeFormatter.format(new Date()));
        jsonObj.put("version", "1.0");
        jsonObj.put("signature_method", "HmacSHA256");
        // A fresh random nonce is part of the signed header, so two requests with identical
        // business data still get different signatures.
        jsonObj.put("signature_nonce", UUID.randomUUID().toString());
    }

    public void sendMiddleMSG(String method, CardInfo cardInfo) {
        // 请求JSON
        JSONObject jsonObject = new JSONObject();
        // 请求头初始化
        jsonHeader = new JSONObject();
        // The method string is sent in the header and also selects the switch case. A value
        // matching no case sends only the common fields.
        jsonHeader.put("method", method);
        getReqHeader(jsonHeader);
        jsonObject.put("app_account_id", currentAppAccID);
        // A new order id is generated on every call, so rebuilding the same request never reuses
        // an id.
        jsonObject.put("app_order_id", ToolString.gainUUID());
        jsonObject.put("card_kind","F5");

        jsonObject.put("card_csn", cardInfo.getCardCSN());

        String sign = "";
        switch (method) {
            case "getCardInfo":
                jsonObject.put("card_15", cardInfo.getCard_15());
                jsonObject.put("card_17", cardInfo.getCard_17());
                jsonObject.put("request_date", dateformat.format(new Date()));
                jsonObject.put("request_time", timeformat.format(new Date()));
                break;

            case "createOrder":
                // Here trade_money goes out as the raw int from CardInfo, whereas recharge sends
                // it as a hex string.
                jsonObject.put("trade_money", cardInfo.getTradeMoney());
                jsonObject.put("card_no", cardInfo.getCardNo());
                break;
            case "recharge":
                // 支付订单号
                jsonObject.put("pay_order_id",
                        cardInfo.getPay_order_id());
                // 卡基本信息
                jsonObject.put("card_15", cardInfo.getCard_15());
                jsonObject.put("card_17", cardInfo.getCard_17());

                // 脱机交易日期
                jsonObject.put("trade_date", cardInfo.getTradeDate());
                // 脱机交易时间
                jsonObject.put("trade_time", cardInfo.getTradeTime());
                // 交易前余额
                jsonObject.put("before_trade_money",
                        cardInfo.getBeforeMoney());
                // 脱机交易序号
                jsonObject.put("trade_seq_no", cardInfo.getTradeSeqNo());
                // 密钥版本号
                jsonObject.put("key_version", cardInfo.getKeyV());
                // 算法标识
                jsonObject.put("algorithm_identifier",
                        cardInfo.getCluaFlg());
                // 卡随机数
                jsonObject.put("card_random", cardInfo.getRandom());
                // 卡片行为mac1
                jsonObject.put("card_mac1", cardInfo.getMac1());
                // 终端机编号
                jsonObject.put("terminal", cardInfo.getTerminalNo());
                // 交易金额
                String money = ToolFillBlank.leftAdd("0",
                        Integer.toHexString(cardInfo.getTradeMoney()), 8).toUpperCase();

                // For example, Integer.toHexString(1000) gives "3e8". That is passed to leftAdd
                // with fill "0" and width 8, and the result is uppercased.
                jsonObject.put("trade_money", money);
                // 钱包类型
                jsonObject.put("wallet_type", "01");
                jsonObject.put("card_medium", "F3");
                jsonObject.put("ext_info", " ");
                break;
            case "rechargeResult":
                // 充值订单号
                jsonObject.put("recharge_order_id",
                        cardInfo.getOrder_id());
                // 充值后的tac
                jsonObject.put("card_tac", cardInfo.getTac());
                break;
            case "rechargeTacVerify":
                // 支付订单号
                jsonObject.put("pay_order_id",
                        cardInfo.getPay_order_id());
                // 脱机交易序号
                jsonObject.put("trade_seq_no",
                        cardInfo.getTrade_seq_no());
                // The field name is spelled as the server expects it. It is 0 when isCardOK is
                // true and 1 otherwise.
                jsonObject.put("trade_stauts",
                        cardInfo.isCardOK() ? 0 : 1);
                // 卡TAC
                jsonObject.put("card_tac", cardInfo.getTac());
                break;
            case "refund":
                //卡号
                jsonObject.put("card_no", cardInfo.getCardNo());
                //支付订单号
                jsonObject.put("pay_order_id", cardInfo.getPay_order_id());
                //卡tac
                jsonObject.put("card_tac", cardInfo.getTac());
                jsonObject.put("trade_seq_no", cardInfo.getTrade_seq_no());
                break;

            case "orderList":
                jsonObject.put("pay_order_id", cardInfo.getPay_order_id());
                jsonObject.put("card_no", cardInfo.getCardNo());
                jsonObject.put("status", cardInfo.getStatus());
                jsonObject.put("pageSize", cardInfo.getPageSize());
                jsonObject.put("pageIndex", cardInfo.getPageIndex());
                break;

        }

        // The business fields are nested as a JSON string, so converting the header to a map for
        // signing covers them too.
        jsonHeader.put("biz_content", jsonObject.toJSONString());
        // 数据签名
        try {
            // The header is converted to a Map and signed with a fixed key, the POST verb and
            // HmacSHA256. On either caught exception, only the stack trace is printed and sign
            // keeps its initial value.
            sign = new SignatureGenerator().calcSignature("testkey&",
                    "POST", "HmacSHA256", JSONObject.toJavaObject(jsonHeader, Map.class));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (VcardException e) {
            e.printStackTrace();
        }
        // The signature is added after signing, so it is not part of the signed map. The last
        // character of the generator's output is removed before it is stored.
        jsonHeader.put("signature",
                sign.substring(0, sign.length() - 1));
        // The full request, including its signature, is written to the log.
        Log.i("---联网发送", jsonHeader.toJSONString());

    }

}
