/*
 * Drives a transit-style CPU card over NFC and keeps a payment server in sync with each card step.
 * Each public card method follows the same order: close the old link, reconnect to read the 4-byte
 * CSN, build a fresh cardInfo, run APDU commands, and pass the result to sendMiddleMSG.
 * sendMiddleMSG posts to NET_BASE_URL plus the method name. receiveMsgDeal then turns the JSON
 * reply into a Handler message for the UI. A "recharge" reply goes back to the card to finish the
 * load and then triggers a "rechargeResult" post of its own.
 */
package com.torvivo.app.nfc.service;

import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.torvivo.app.nfc.cardreader.CardRespone;
import com.torvivo.app.nfc.cardreader.NfcCardManager;
import com.torvivo.app.nfc.conn.NetMiddle;
import com.torvivo.app.nfc.dto.CardInfo;
import com.torvivo.app.nfc.dto.RepsoneHttpData;
import com.torvivo.app.nfc.dto.ResponeContent;
import com.torvivo.app.nfc.exception.CardException;
import com.torvivo.app.nfc.util.ErrorEnum;
import com.torvivo.app.nfc.util.ToolContants;
import com.torvivo.app.nfc.util.ToolFillBlank;
import com.torvivo.app.nfc.util.ToolString;

import java.io.IOException;

/**
 * A bound service. nfcManager_ and handler must be injected through their setters before any card
 * call or server reply, because every path dereferences them without a check.
 */
public class JtbCpuCardService extends BaseService {
	public static final int MSG_FROM_CLIENT_TO_SERVER = 0x1; // 控制台到服务的消息
	public static final int MSG_FROM_SERVER_TO_CLIENT = 0x02; // 服务到控制台的消息

	/**
	 * Shared by every card method and by the "recharge" branch of receiveMsgDeal, which sends
	 * commands on this same connection after the server answers.
	 */
	protected NfcCardManager nfcManager_; // nfc连接管理
	/**
	 * Receives every result. The Message what codes are chosen in receiveMsgDeal or checkTAC, and
	 * obj carries the CardInfo or the raw error text.
	 */
	private Handler handler; // 控制台主线程的handler

	/**
	 * recharge compares this with the CSN of the card now presented, so it must be set beforehand.
	 * A different card yields ERR_NO_AGAIN.
	 */
	private String againCardCSN; // 充值前的cardCSN
	public String getAgainCardCSN() {
		return againCardCSN;
	}

	public void setAgainCardCSN(String againCardCSN) {
		this.againCardCSN = againCardCSN;
	}

	private String againCardNo; // 充值前的cardNo

	public String getAgainCardNo() {
		return againCardNo;
	}

	public void setAgainCardNo(String againCardNo) {
		this.againCardNo = againCardNo;
	}

	public void setNfcManager_(NfcCardManager nfcManager_) {
		this.nfcManager_ = nfcManager_;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	@Override
	public int onStartCommand(Intent it, int flags, int startId) {
		return super.onStartCommand(it, flags, startId);
	}

	// -------------------服务的参数传递和返回定义-------------------------

	public class ParaBinder extends Binder {
		/**
		 * Hands the running instance to a client bound in the same process, so the client can call
		 * the public methods directly instead of going through IPC.
		 */
		public JtbCpuCardService getService() {
			return JtbCpuCardService.this;
		}
	}

	private ParaBinder paraBinder = new ParaBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return paraBinder;
	}

	// -------------------异步调用方法定义-------------------------

	/**
	 * 当前操作的卡片信息
	 */
	private CardInfo cardInfo = null;
	/**
	 * 开始进行数据参数准备
	 *
	 */
	private String currentAppAccID; // 当前APP的accid
	/**
	 * Both this class's field and the base field get the account ID; sendMiddleMSG's base call may
	 * rely on the inherited one.
	 */
	public ErrorEnum getCardInfo(String currentAppAccID) throws CardException {
		// The link is closed first so that connect starts a new session with whichever card is in
		// the field now.
		nfcManager_.colse();
		// 获取appAccID
		this.currentAppAccID = currentAppAccID;
		super.currentAppAccID = currentAppAccID;
		// 获取卡片cardCSn卡信息
		byte[] cardCSN = new byte[4];
		// connect fills the 4-byte buffer with the card serial. Any non-SUCESS code is returned
		// unchanged, and cardInfo stays as it was.
		ErrorEnum cardRespone = nfcManager_.connect(cardCSN);
		if (ErrorEnum.SUCESS.equals(cardRespone)) {
			cardInfo = new CardInfo();
			// getHex renders the 4 bytes as text, and later requests and the CSN check in recharge
			// compare against this text.
			cardInfo.setCardCSN(ToolString.getHex(cardCSN));
			cardRespone = get_card(cardInfo);
		}
		return cardRespone;
	}

	/**
	 * 获取卡片钱包余额并服务器交互
	 */
	private ErrorEnum get_card(CardInfo cardInfo) throws CardException {
		// Selects the wallet, reads its balance, fills the base file, and only then reports to the
		// server. The card link stays open here; the getCardInfo branch of receiveMsgDeal closes
		// it once the reply is handled.
		StringBuilder cmdStr = new StringBuilder();
		// 选钱包
		cmdStr.append("00A4040008A000000632010105");
		if (!nfcManager_.execute(cmdStr.toString()).isOkey())
			return ErrorEnum.ERR_CMD;
		// 读钱包余额
		cmdStr.delete(0, cmdStr.length());
		cmdStr.append("805C030204");
		CardRespone cardRespone = nfcManager_.execute(cmdStr.toString());
		if (!cardRespone.isOkey())
			return ErrorEnum.ERR_CMD;
		// The balance comes back as hex and is stored in decimal, e.g. "000003E8" → 1000 → "1000".
		cardInfo.setBeforeMoney(Integer.parseInt(cardRespone.getDataStr(), 16) + "");
		// 获取卡片基本信息
		ErrorEnum cardRes = getCardBaseFile(nfcManager_,cardInfo);
		// If the base-file read fails, its error code is returned and nothing is sent to the
		// server.
		if (cardRes.equals(ErrorEnum.SUCESS)) {
			sendMiddleMSG("getCardInfo", cardInfo);
			return ErrorEnum.SUCESS;
		}
		return cardRes;
	}

	/**
	 * 核验订单
	 *
	 * @param payOrderID
	 * @param rechareMoney
	 * @param tradeSeqNo
	 * @return
	 * @throws CardException
	 */
	public ErrorEnum checkTradeIsFinish(String payOrderID, int rechareMoney,
			String tradeSeqNo, String rechargeOrderId) throws CardException {
		// Checks whether an earlier recharge reached the card. The server's trade sequence number
		// and order IDs ride along in cardInfo so checkCardIsWrite can find the matching record.
		nfcManager_.colse();
		byte[] cardCSN = new byte[4];
		ErrorEnum cardRespone = nfcManager_.connect(cardCSN);
		if (ErrorEnum.SUCESS.equals(cardRespone)) {
			cardInfo = new CardInfo();
			cardInfo.setCardCSN("" + ToolString.getHex(cardCSN));
			cardInfo.setPay_order_id(payOrderID);
			cardInfo.setTradeMoney(rechareMoney);
			cardInfo.setTrade_seq_no(tradeSeqNo);
			cardInfo.setOrder_id(rechargeOrderId);
			cardInfo.setTerminalNo("123456789012");// 终端标示
			cardRespone = checkTAC(cardInfo);
		}
		return cardRespone;
	}

	/**
	 * 对卡片进行订单的核验
	 */
	private ErrorEnum checkTAC(CardInfo cardInfo) throws CardException {
		// 核验写卡
		ErrorEnum checkRes = checkCardIsWrite(cardInfo);
		// On success the card link is closed here. Error codes return with the link left open.
		if (ErrorEnum.SUCESS.equals(checkRes)) {
			// When the card holds the record, the result goes to the server as "rechargeResult".
			// Otherwise the UI gets RES_TAC_SURE_CODE directly, with cardOK false and an empty
			// TAC.
			if (cardInfo.isCardOK()) {
				sendMiddleMSG("rechargeResult", cardInfo);
			} else {
				Message msgUI = new Message();
				msgUI.what = ToolContants.RES_TAC_SURE_CODE;
				msgUI.obj = cardInfo;
				handler.sendMessage(msgUI);
			}
			nfcManager_.colse();
			return ErrorEnum.SUCESS;
		} else {
			return checkRes;
		}
	}

	/**
	 * @param cardCSN
	 *            cardCSN卡号
	 * @param cardNo
	 *            市民卡物理卡号
	 * @param tradeMoney
	 *            要充币的金额
	 * @return
	 */
	public String createOrder(String cardCSN, String cardNo, int tradeMoney) {
		// No card access. The server reply, handled under "createOrder", fills pay_order_id and
		// tradeMoney.
		cardInfo = new CardInfo();
		cardInfo.setCardCSN(cardCSN);
		cardInfo.setCardNo(cardNo);
		cardInfo.setTradeMoney(tradeMoney);
		sendMiddleMSG("createOrder", cardInfo);
		// Always returns null, so callers get the outcome only through the Handler.
		return null;
	}

	/**
	 *
	 * @param currentAppAccID
	 * @param payOrderID
	 * @param rechareMoney
	 * @return
	 * @throws CardException
	 */
	public ErrorEnum recharge(String currentAppAccID, String payOrderID,
			int rechareMoney, int rechargeType) throws CardException {
		// The account ID goes only to the base field here, unlike getCardInfo.
		nfcManager_.colse();
		super.currentAppAccID = currentAppAccID;
		byte[] cardCSN = new byte[4];
		ErrorEnum cardRespone = nfcManager_.connect(cardCSN);
		if (ErrorEnum.SUCESS.equals(cardRespone)) {
			cardInfo = new CardInfo();
			cardInfo.setCardCSN("" + ToolString.getHex(cardCSN));
			cardInfo.setPay_order_id(payOrderID);
			cardInfo.setTradeMoney(rechareMoney);
			cardInfo.setTerminalNo("123456789012");
			cardInfo.setRechargeType(rechargeType);
			// Guards against loading a card other than the one read before the order was made.
			if (!getAgainCardCSN().equals(cardInfo.getCardCSN())) {
				cardRespone = ErrorEnum.ERR_NO_AGAIN;
			} else {
				cardRespone = recharge_card(cardInfo);
			}
		}
		return cardRespone;
	}

	/**
	 * 判断卡主流程进行卡的充值动作
	 * 
	 * @param cardInfo
	 * @throws CardException
	 */
	private ErrorEnum recharge_card(CardInfo cardInfo) throws CardException {
		// Step one of the two-step load: the card's reply to the load-init command (balance,
		// sequence, MAC1) goes to the server, and the server's MAC2 reply completes the load in
		// receiveMsgDeal.
		StringBuilder cmdStr = new StringBuilder();
		// 选钱包
		cmdStr.append("00A4040008A000000632010105");
		if (!nfcManager_.execute(cmdStr.toString()).isOkey()) {
			return ErrorEnum.ERR_CMD;
		}
		// 获取卡片基本信息
		ErrorEnum cardRes = getCardBaseFile(nfcManager_,cardInfo);
		if (!cardRes.equals(ErrorEnum.SUCESS)) {
			return cardRes;
		}
		// The amount is the hex form of the integer, passed through leftAdd with "0" and width 8
		// and then upper-cased. For 1000, toHexString gives "3e8".
		String tradeMoney = ToolFillBlank.leftAdd("0",
				Integer.toHexString(cardInfo.getTradeMoney()), 8).toUpperCase();
		cmdStr.delete(0, cmdStr.length());
		// The appended amount and terminal number follow this header directly, so their widths
		// must stay fixed.
		cmdStr.append("805000020B01");
		cmdStr.append(tradeMoney);
		cmdStr.append(cardInfo.getTerminalNo());
		// 圈存密钥标示，固定为1
		cmdStr.append("01");
		// 去卡上获取Mac1
		CardRespone cardRespone = nfcManager_.execute(cmdStr.toString());
		if (!cardRespone.isOkey()) {
			return ErrorEnum.ERR_CMD;
		}
		// The reply is cut at fixed offsets: 0–8 balance, 8–12 trade sequence, 12–14 keyV, 14–16
		// cluaFlg, 16–24 random, 24–32 MAC1. A reply shorter than 32 characters makes substring
		// throw StringIndexOutOfBoundsException.
		String responeData = cardRespone.getDataStr();
		int pos = 0;
		int len = 8;
		int end = pos + len;
		// Here beforeMoney holds the raw hex text, whereas get_card stores a decimal string.
		cardInfo.setBeforeMoney(responeData.substring(pos, end));
		// 下一段
		len = 4;
		pos = end;
		end = pos + len;
		cardInfo.setTradeSeqNo(responeData.substring(pos, end));
		// 下一段
		len = 2;
		pos = end;
		end = pos + len;
		cardInfo.setKeyV(responeData.substring(pos, end));
		// 下一段
		len = 2;
		pos = end;
		end = pos + len;
		cardInfo.setCluaFlg(responeData.substring(pos, end));
		// 下一段
		len = 8;
		pos = end;
		end = pos + len;
		cardInfo.setRandom(responeData.substring(pos, end));
		// 下一段
		len = 8;
		pos = end;
		end = pos + len;
		cardInfo.setMac1(responeData.substring(pos, end));
		// 发送到出入总理中
		sendMiddleMSG("recharge", cardInfo);
		return ErrorEnum.SUCESS;
	}

	/**
	 * 退款接口
	 * 
	 * 
	 * @param payOrderID
	 * @param cardCSN
	 * @param cardNo
	 * @return
	 * @throws CardException
	 */
	public ErrorEnum quitRequest(String payOrderID, String cardCSN,
			String cardNo, String tradeSeqNo, int status, String rechargeOrderId)
			throws CardException {
		nfcManager_.colse();
		byte[] cardCSNbyte = new byte[4];
		ErrorEnum cardRespone = nfcManager_.connect(cardCSNbyte);
		if (ErrorEnum.SUCESS.equals(cardRespone)) {
			cardInfo = new CardInfo();
			cardInfo.setCardCSN("" + ToolString.getHex(cardCSNbyte));
			cardInfo.setPay_order_id(payOrderID);
			cardInfo.setCardNo(cardNo);
			cardInfo.setTrade_seq_no(tradeSeqNo);
			cardInfo.setOrder_id(rechargeOrderId);
			// 这个动作是为了防止已经交互写卡取消的交易出现的情况
			if (status == 2) {
				// For status 2 the card is checked first, so the refund request also carries
				// whether the card already holds the load (cardOK and TAC).
				cardRespone = checkCardIsWrite(cardInfo);
				if (!ErrorEnum.SUCESS.equals(cardRespone)) {
					return cardRespone;
				}
			}
			// The card link is not closed on this path.
			sendMiddleMSG("refund", cardInfo);
			return ErrorEnum.SUCESS;
		} else {
			return cardRespone;
		}
	}

	/**
	 * 订单列表的查询
	 * 
	 * @param pageNo
	 * @param status
	 * @return
	 * @throws IOException
	 */
	public ErrorEnum orderList(String currentAppAccID, String payOrderID,
			String cardCSN, String cardNo, int status, int pageSize, int pageNo)
			throws IOException {
		// 在UI正式推入台账查询的时候要处理判断之前的tag是否对应当前的AppAccID
		super.currentAppAccID = currentAppAccID;
		// No card access. Paging and filter values go to the server as given, and the "orderList"
		// reply fills the list fields.
		cardInfo = new CardInfo();
		cardInfo.setPay_order_id(payOrderID);
		cardInfo.setCardCSN(cardCSN);
		cardInfo.setCardNo(cardNo);
		cardInfo.setPageSize(pageSize);
		cardInfo.setPageIndex(pageNo);
		cardInfo.setStatus(status);
		sendMiddleMSG("orderList", cardInfo);
		return ErrorEnum.SUCESS;
	}


	/**
	 * 对于意外情况的核验写卡(采用 离线卡交易明细 查询)
	 * 
	 * @param cardInfo
	 *            感应到的卡片信息
	 * @throws CardException
	 */
	private ErrorEnum checkCardIsWrite(CardInfo cardInfo) throws CardException {
		// Sets cardOK and tac on cardInfo and returns SUCESS when the card either shows the record
		// or reports that it has none. Only other command failures return ERR_CMD.
		StringBuilder cmdStr = new StringBuilder();
		cmdStr.append("00A4040008A000000632010105");
		if (!nfcManager_.execute(cmdStr.toString()).isOkey())
			return ErrorEnum.ERR_CMD;
		// 取卡片内的最大流水
		if ("-1".equals(cardInfo.getTrade_seq_no())) {
			// "-1" from the server means there is no sequence to look up, so the card is treated
			// as not written without querying it.
			cardInfo.setCardOK(false);
			cardInfo.setTac("");
			return ErrorEnum.SUCESS;
		}
		// The record asked for is the server's sequence plus one, in hex: "000A" → 10 → 11 → "b",
		// widened through leftAdd to 4 characters and upper-cased with the whole command.
		String serverNowTradeNo = ToolFillBlank.leftAdd("0",
				Integer.toHexString(Integer.parseInt(
						cardInfo.getTrade_seq_no(), 16) + 1), 4);

		cmdStr.delete(0, cmdStr.length());
		cmdStr.append("805A000202");
		cmdStr.append(serverNowTradeNo);
		cmdStr.append("08");
		CardRespone cardRespone = nfcManager_.execute(cmdStr.toString()
				.toUpperCase());
		if (!cardRespone.isOkey()) {
			// Status 9406 counts as "record not present": the check succeeds, but cardOK is false.
			if ("0x9406".equals(cardRespone.getSw12String())) {
				cardInfo.setCardOK(false);
				cardInfo.setTac("");
			} else {
				return ErrorEnum.ERR_CMD;
			}
		} else {
			// The first 8 hex characters of the record are skipped, and the rest is kept as the
			// TAC.
			cardInfo.setTac(cardRespone.getDataStr().substring(8));
			cardInfo.setCardOK(true);
		}
		return ErrorEnum.SUCESS;
	}

	// -----服务和前台主线程通过handler 来传递信息操作--------

	
	/** 
	 * 给出入总理中发送信息
	 */
	@Override
	public void sendMiddleMSG(String method, final CardInfo cardInfo) {
		super.sendMiddleMSG(method, cardInfo);
		// The base call runs first and jsonHeader is serialized afterwards, so the posted body
		// reflects whatever the base call set.
		NetMiddle.startNetMsg(
				ToolContants.NET_BASE_URL + method,
				jsonHeader.toJSONString(),
				new NetMiddle.DealNetMsgInterface() {
					@Override
					public void processJsonString(String resultJson) {
						// A null reply sends nothing to the UI, so the caller gets no message at
						// all.
						if (resultJson != null) {
							Message msgUI = new Message();
							// Any reply containing NET_ERR_CODE skips parsing and goes to the UI
							// as RES_DEFAULT with the raw text.
							if (resultJson.indexOf(ToolContants.NET_ERR_CODE)>=0){
								//代表网络异常
								msgUI.what = ToolContants.RES_DEFAULT;
								msgUI.obj = resultJson;
								handler.sendMessage(msgUI);
							}else{
								// receiveMsgDeal fills the cardInfo of this request, the same object
								// the lines below set flags on, even if a later call has replaced
								// the field before the reply arrived.
								ErrorEnum errorEnum = receiveMsgDeal(msgUI,resultJson,cardInfo);
								// The final code is also stored as sysErr, so the UI can tell a
								// rejected card from a server or card error.
								if (ErrorEnum.SUCESS.equals(errorEnum)){
									cardInfo.setOK(true);
								}else{
									cardInfo.setErrMsg(errorEnum.getName());
									cardInfo.setOK(false);
								}
								cardInfo.setSysErr(errorEnum);
								msgUI.obj = cardInfo;
								handler.sendMessage(msgUI);
							}
						}
					}
				});
	}

	/**
	 * 处理服务返回json数据
	 * 
	 * @param msgUI
	 * @param resultJson
	 * @param cardInfo 发出该请求时的卡片信息
	 */
	public ErrorEnum receiveMsgDeal(Message msgUI, String resultJson, CardInfo cardInfo) {
		// Fills cardInfo and msgUI.what and returns a status. The caller, not this method, sets
		// the OK flag and obj for non-success codes.
		Log.i("---联网接收", resultJson);
		// 处理联网返回信息
		if (resultJson == null) {
			return ErrorEnum.ERR_SYSTEM;
		}
		// fastjson parses into RepsoneHttpData, and the reply's own method field, not the request
		// name, picks the branch below.
		RepsoneHttpData reHttpData = JSON.parseObject(resultJson,
				new TypeReference<RepsoneHttpData>() {
				});
		if (reHttpData == null) {
			// 如果没有这样的话直接使用本地的错误吗来显示
			return ErrorEnum.ERR_SYSTEM;
		}
		// 不同的返回会显示不同的msg让ui调用
		switch (reHttpData.getMethod()) {
		// The UI code is chosen before the result check, so error replies also reach the handler
		// under the code for their operation. An unknown method leaves what at 0.
		case "getCardInfo": {
			msgUI.what = ToolContants.RES_AUTH_CODE;
			break;
		}
		case "createOrder": {
			msgUI.what = ToolContants.RES_CREATE_ORDER_CODE;
			break;
		}
		case "recharge": {
			msgUI.what = ToolContants.RES_RECHARGE_CODE;
			break;
		}
		case "rechargeResult": {
			msgUI.what = ToolContants.RES_RECHARGE_SURE_CODE;
			break;
		}
		case "rechargeTacVerify": {
			msgUI.what = ToolContants.RES_TAC_SURE_CODE;
			break;
		}
		case "refund": {
			msgUI.what = ToolContants.RES_REFUND_CODE;
			break;
		}
		case "orderList": {
			msgUI.what = ToolContants.RES_ORDER_LIST_CODE;
			break;
		}
		default:
			break;
		}
		// 1. 处理服务返回的公共信息以及错误信息 2.处理正确的时候做自己需要的处理
		if (!ToolContants.RESP_CODE.equals(reHttpData.getResult())) {
			// 网络交互错误处理需要的信息
			cardInfo.setTradeErrCode(reHttpData.getResult());
			// Any result other than RESP_CODE stops here, and tradeErrCode keeps the server's code
			// for display.
			Log.i("错误信息：", reHttpData.getResult() + "-"
					+ reHttpData.getMessage());
			return ErrorEnum.ERR_NET_RESPONE;
		}

		// 处理正确情况
		ResponeContent reContent = reHttpData.getBiz_content();
		// 网络正确返回自己处理的内容
		CardRespone cardRespone = null;
		switch (reHttpData.getMethod()) {
		case "getCardInfo": {
			// 保存cardInfo的信息
			cardInfo.setCardStartDate(reContent.getCard_start_date());
			cardInfo.setCardValidDate(reContent.getCard_valid_date());
			cardInfo.setCardNo(reContent.getCard_no());
			// 校验判断卡片启用标志是否为01
			if (!"01".equals(reContent.getCard_status())) {
				// Only status "01" passes. Any other status is copied to cardInfo and stops the
				// flow.
				cardInfo.setCardStatus(reContent.getCard_status());
				cardInfo.setErrMsg("卡片启用标志不符，不允许操作！");
				return ErrorEnum.ERR_START_FLAG;
			}
			// 校验判断卡片是否过期,未启用
			if (reContent.getCard_start_date().compareTo(
					reContent.getServer_data()) > 0) {
				// The dates are compared as strings, so the card dates and server_data must share
				// one fixed-width digit format for the order to be chronological.
				cardInfo.setCardStatus("00");
				cardInfo.setErrMsg("卡片还未启用，不允许操作！");
				return ErrorEnum.ERR_VALID_DATE;
			}
			// 校验判断卡片是否过期,已过有效期
			if (reContent.getCard_valid_date().compareTo(
					reContent.getServer_data()) < 0) {
				cardInfo.setCardStatus("02");
				cardInfo.setErrMsg("卡片已过有效期，不允许操作！");
				return ErrorEnum.ERR_VALID_DATE;
			}
			cardInfo.setCardType(reContent.getCard_type());
			cardInfo.setPay_order_id(reContent.getPay_order_id());
			cardInfo
					.setTrade_money(reContent.getTrade_money() != null ? Integer
							.parseInt(reContent.getTrade_money()) : 0);
			cardInfo.setTrade_seq_no(reContent.getTrade_seq_no());
			cardInfo.setTradeDate(reContent.getTrade_date());
			cardInfo.setTradeTime(reContent.getTrade_time());
			cardInfo.setRechargeOrderId(reContent.getRecharge_order_id());
			cardInfo.setPayment(reContent.getPayment());
			cardInfo.setPay_center_order_id(reContent.getPay_center_order_id());
			// 对于当前卡，没有相应交易取消无法进行台账查询，有交易取消用相应接口标
			if (!ToolString.isEmpty(cardInfo.getTrade_seq_no())) {
				// A non-empty trade sequence from the server marks an unfinished earlier trade,
				// which the UI can then check or cancel.
				cardInfo.setDubious(true);
			}
			cardInfo.setOK(true);
			// Closes the link left open by get_card, after validation passes. The early validation
			// returns leave it open.
			nfcManager_.colse();
			break;
		}
		case "createOrder": {
			cardInfo.setOK(true);
			cardInfo.setPay_order_id(reContent.getPay_order_id());
			cardInfo.setTradeMoney(Integer.parseInt(reContent.getTrade_money()));
			break;
		}
		case "recharge": {
			cardInfo.setOrder_id(reContent.getOrder_id());
			StringBuilder cmdStr = new StringBuilder();
			// Second load step: the card receives the server's trade date, time and MAC2, and its
			// reply data is kept as the TAC.
			cmdStr.append("805200000B");
			cmdStr.append(reContent.getTrade_date());
			cmdStr.append(reContent.getTrade_time());
			cmdStr.append(reContent.getMac2());
			cmdStr.append("04");
			try {
				cardRespone = nfcManager_.execute(cmdStr.toString());
			} catch (CardException e) {
				e.printStackTrace();
				return ErrorEnum.ERR_CARD;
			}
			if (!cardRespone.isOkey()) {
				Log.i("卡片交互错误：", cardRespone.getSw12String() + "");
				return ErrorEnum.ERR_CMD;
			}
			cardInfo.setTac(cardRespone.getDataStr());
			cardInfo.setCardOK(true);
			cmdStr.delete(0, cmdStr.length());
			cmdStr.append("805C030204");
			try {
				cardRespone = nfcManager_.execute(cmdStr.toString());
			} catch (CardException e) {
				e.printStackTrace();
				return ErrorEnum.ERR_CARD;
			}
			if (!cardRespone.isOkey()) {
				Log.i("卡片交互错误：", cardRespone.getSw12String() + "");
				return ErrorEnum.ERR_CMD;
			}
			// The balance is read again after the load, and its decimal value becomes afterMoney,
			// e.g. "000007D0" → "2000".
			cardInfo.setAfterMoney(Integer.parseInt(cardRespone.getDataStr(),
					16) + "");
			// 充值完成之后先进行卡的通知
			sendMiddleMSG("rechargeResult", cardInfo);
			// The rechargeResult post above starts another network round trip, whose reply comes
			// back through this method under "rechargeResult".
			nfcManager_.colse();
			break;
		}
		case "rechargeResult": {
			cardInfo.setOK(true);
			break;
		}
		case "rechargeTacVerify": {
			// 无需额外处理
			break;
		}
		case "refund": {
			cardInfo.setOK(true);
		}
		case "orderList": {
			// 在这里采用退款如果判断status是成功的话在调用核心查询之前的 规定成功退款的时候用
			// 然后调用路40的查询就一定是最新的数据了
			cardInfo.setRecharge_list(reContent.getOrder_list());
			cardInfo.setPageIndex(reContent.getPageIndex());
			cardInfo.setPageSize(reContent.getPageSize());
			cardInfo.setPage(reContent.getPage());
			cardInfo.setSize(reContent.getSize());
			cardInfo.setOK(true);
			break;
		}
		default:
			break;
		}
		// Reached by every branch that did not return early, including unknown methods.
		return ErrorEnum.SUCESS;
	}

}
