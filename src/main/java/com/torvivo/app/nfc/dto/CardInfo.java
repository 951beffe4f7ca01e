/*
 * Holds the state of one card session in a mutable bean: values read from the card, the amounts
 * and counters of a top-up, order and payment references, paging values and error flags, all set
 * through setters and read back through getters. Three methods turn that state into CRLF-separated
 * text lines with Chinese labels: readCard for a card read, rechargeSure for the outcome of a
 * load, and createOrder for an order result. Each formatter reads only the fields it prints, so
 * those fields must be filled before it is called; unset fields print as null, 0 or false.
 * OrderDto supplies the entries of the recharge list.
 */
package com.torvivo.app.nfc.dto;

import com.torvivo.app.nfc.util.ErrorEnum;
import com.torvivo.app.nfc.util.PayEnum;

import java.util.List;

public class CardInfo {

    private String cardCSN;
    private String cardNo;
    private String cardType;
    /**
     * Boxed, so it can be null; rechargeSure and createOrder print this field, whereas readCard
     * prints the separate int trade_money, and setting one does not change the other.
     */
    private Integer tradeMoney;
    private String tradeDate;
    private String tradeTime;
    /**
     * Stored as text; rechargeSure parses it as hexadecimal, while readCard appends it unparsed.
     */
    private String beforeMoney;
    private String afterMoney;
    /**
     * Distinct from trade_seq_no below, which is the one readCard prints; the two are not linked.
     */
    private String tradeSeqNo;
    private String random;
    private String keyV;
    private String cluaFlg;
    private String mac1;
    private String card_15;
    private String card_17;
    private String errMsg;
    /**
     * Overall result flag: createOrder prints its details only when this is true, and rechargeSure
     * reports it as the final trade status.
     */
    private boolean isOK;
    private String cardValidDate;
    private String cardStartDate;
    private String terminalNo;
    private String pay_order_id;
    private int trade_money;
    private String trade_seq_no;
    /**
     * page/size and pageIndex/pageSize are two independent pairs of paging fields; nothing here
     * ties them together.
     */
    private int page;
    private int size;
    private int pageIndex;
    private int pageSize;
    private int status;
    private String cardStatus;
    /**
     * Typed error value kept apart from the free-text errMsg and tradeErrCode; no formatter here
     * prints it.
     */
    private ErrorEnum sysErr;

	private String order_id;
    private String tac;
    /**
     * Card-write flag: rechargeSure prints the amount lines only when it is true.
     */
    private boolean isCardOK;

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public ErrorEnum getSysErr() {
        return sysErr;
    }

    public void setSysErr(ErrorEnum sysErr) {
        this.sysErr = sysErr;
    }

    public boolean isDubious() {
        return isDubious;
    }

    public void setDubious(boolean isDubious) {
        this.isDubious = isDubious;
    }

    /**
     * Defaults to false; readCard appends the payment and trade lines only when this is true. Its
     * accessors sit above the declaration, which Java allows for fields.
     */
    private boolean isDubious;
    private String tradeErrCode;

    private String pay_center_order_id;
    private String order_out_sno;
    
    public String getPay_center_order_id() {
		return pay_center_order_id;
	}

	public void setPay_center_order_id(String pay_center_order_id) {
		this.pay_center_order_id = pay_center_order_id;
	}

	public String getOrder_out_sno() {
		return order_out_sno;
	}

	public void setOrder_out_sno(String order_out_sno) {
		this.order_out_sno = order_out_sno;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	private String payment_time;
	
	public String getPayment_time() {
		return payment_time;
	}

	public void setPayment_time(String payment_time) {
		this.payment_time = payment_time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	private String payment;
	
	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	private String rechargeOrderId;

	public String getRechargeOrderId() {
		return rechargeOrderId;
	}

	public void setRechargeOrderId(String rechargeOrderId) {
		this.rechargeOrderId = rechargeOrderId;
	}
	/**
	 * Elements are OrderDto records; the setter keeps the passed list reference, and no formatter
	 * here reads it.
	 */
	private List<OrderDto> recharge_list;

	public List<OrderDto> getRecharge_list() {
		return recharge_list;
	}

	public void setRecharge_list(List<OrderDto> recharge_list) {
		this.recharge_list = recharge_list;
	}

	public String getAfterMoney() {
		return afterMoney;
	}

	public void setAfterMoney(String afterMoney) {
		this.afterMoney = afterMoney;
	}

	private int rechargeType;

	public int getRechargeType() {
		return rechargeType;
	}

	public void setRechargeType(int rechargeType) {
		this.rechargeType = rechargeType;
	}
	
	public String getTradeErrCode() {
        return tradeErrCode;
    }

    public void setTradeErrCode(String tradeErrCode) {
        this.tradeErrCode = tradeErrCode;
    }

    public String getPay_order_id() {
        return pay_order_id;
    }

    public void setPay_order_id(String pay_order_id) {
        this.pay_order_id = pay_order_id;
    }

    public int getTrade_money() {
        return trade_money;
    }

    public void setTrade_money(int trade_money) {
        this.trade_money = trade_money;
    }

    public String getTrade_seq_no() {
        return trade_seq_no;
    }

    public void setTrade_seq_no(String trade_seq_no) {
        this.trade_seq_no = trade_seq_no;
    }

    public boolean isCardOK() {
        return isCardOK;
    }

    public void setCardOK(boolean isCardOK) {
        this.isCardOK = isCardOK;
    }

    public String getTac() {
        return tac;
    }

    public void setTac(String tac) {
        this.tac = tac;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public String getCardCSN() {
        return cardCSN;
    }

    public void setCardCSN(String cardCSN) {
        this.cardCSN = cardCSN;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public Integer getTradeMoney() {
        return tradeMoney;
    }

    public void setTradeMoney(Integer tradeMoney) {
        this.tradeMoney = tradeMoney;
    }

    public String getTradeDate() {
        return tradeDate;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public String getTradeSeqNo() {
        return tradeSeqNo;
    }

    public void setTradeSeqNo(String tradeSeqNo) {
        this.tradeSeqNo = tradeSeqNo;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public String getCluaFlg() {
        return cluaFlg;
    }

    public void setCluaFlg(String cluaFlg) {
        this.cluaFlg = cluaFlg;
    }

    public String getCard_15() {
        return card_15;
    }

    public void setCard_15(String card_15) {
        this.card_15 = card_15;
    }

    public String getCard_17() {
        return card_17;
    }

    public void setCard_17(String card_17) {
        this.card_17 = card_17;
    }

    public String getBeforeMoney() {
        return beforeMoney;
    }

    public void setBeforeMoney(String beforeMoney) {
        this.beforeMoney = beforeMoney;
    }

    public String getKeyV() {
        return keyV;
    }

    public void setKeyV(String keyV) {
        this.keyV = keyV;
    }

    public String getMac1() {
        return mac1;
    }

    public void setMac1(String mac1) {
        this.mac1 = mac1;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public boolean isOK() {
        return isOK;
    }

    public void setOK(boolean isOK) {
        this.isOK = isOK;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardValidDate() {
        return cardValidDate;
    }

    public void setCardValidDate(String cardValidDate) {
        this.cardValidDate = cardValidDate;
    }


    public String getCardStartDate() {
        return cardStartDate;
    }

    public void setCardStartDate(String cardStartDate) {
        this.cardStartDate = cardStartDate;
    }

    @Override
    public String toString() {
        // Lists most scalar fields in one bracketed line; afterMoney, the paging values, status,
        // cardStatus, sysErr, payment, payment_time, pay_center_order_id, order_out_sno,
        // rechargeOrderId, rechargeType and recharge_list are left out, so output built from it
        // will not show them.
        return "CardInfo [cardCSN=" + cardCSN + ", cardNo=" + cardNo
                + ", cardType=" + cardType + ", tradeMoney=" + tradeMoney
                + ", tradeDate=" + tradeDate + ", tradeTime=" + tradeTime
                + ", beforeMoney=" + beforeMoney + ", tradeSeqNo=" + tradeSeqNo
                + ", random=" + random + ", keyV=" + keyV + ", cluaFlg="
                + cluaFlg + ", mac1=" + mac1 + ", card_15=" + card_15
                + ", card_17=" + card_17 + ", errMsg=" + errMsg + ", isOK="
                + isOK + ", cardValidDate=" + cardValidDate
                + ", cardStartDate=" + cardStartDate + ", terminalNo="
                + terminalNo + ", pay_order_id=" + pay_order_id
                + ", trade_money=" + trade_money + ", trade_seq_no="
                + trade_seq_no + ", order_id=" + order_id + ", tac=" + tac
                + ", isCardOK=" + isCardOK + ", isDubious=" + isDubious
                + ", tradeErrCode=" + tradeErrCode + "]";
    }

    /**
     * Builds a card read summary: chip number, card number, start and valid dates and balance, one
     * CRLF-terminated line each. When isDubious is set it also lists pay_order_id, trade_money,
     * trade_seq_no, the payment label, rechargeOrderId and the trade date and time.
     */
    public String readCard() {
        StringBuilder info = new StringBuilder();
        info.append("卡芯片号：").append(cardCSN).append("\r\n");
        info.append("卡序列号：").append(cardNo).append("\r\n");
        info.append("卡启用日期：").append(cardStartDate).append("\r\n");
        info.append("卡有效日期：").append(cardValidDate).append("\r\n");
        // The balance is appended exactly as stored, with no hex parsing, followed by the fen
        // unit; a null balance prints as the text null.
        info.append("余额：").append(beforeMoney).append("分").append("\r\n");
        if (isDubious) {
            info.append("支付订单号：").append(pay_order_id).append("\r\n");
            info.append("支付金额：").append(trade_money).append("\r\n");
            info.append("交易计数器：").append(trade_seq_no).append("\r\n");
            // The payment code goes through PayEnum.getName, so the printed text is whatever name
            // that lookup returns for it.
            info.append("支付方式：").append(PayEnum.getName(payment)).append("\r\n");
            info.append("交易流水号：").append(rechargeOrderId).append("\r\n");

            info.append("交易日期：").append(tradeDate).append("\r\n");
            info.append("交易时间：").append(tradeTime).append("\r\n");
        }
        return info.toString();
    }



    /**
     * Reports the outcome of a load: chip and card number, the card-write flag and the final
     * status flag, then, only if the card write succeeded, the amounts before, of and after the
     * top-up in fen.
     */
    public String rechargeSure() {

        StringBuilder info = new StringBuilder();
        info.append("卡芯片号：").append(cardCSN).append("\r\n");
        info.append("卡序列号：").append(cardNo).append("\r\n");
        info.append("圈存写卡状态：").append(isCardOK).append("\r\n");
        info.append("交易最终状态：").append(isOK).append("\r\n");
        if (isCardOK) {
            // beforeMoney holds a hexadecimal string: null prints 0, and for example 000003E8
            // parses to 1000; a value that is not valid hex makes Integer.parseInt throw
            // NumberFormatException, so the method fails instead of returning.
            info.append("充值前金额：").append(beforeMoney == null ? 0 : Integer.parseInt(beforeMoney, 16)).append("分").append("\r\n");
            info.append("充值金额：").append(tradeMoney).append("分").append("\r\n");
            // Unlike the before amount, afterMoney is appended as stored without hex parsing, and
            // a null tradeMoney or afterMoney prints as the text null.
            info.append("充值后金额：").append(afterMoney).append("分").append("\r\n");
        }
        return info.toString();
    }

    /**
     * When isOK is true, lists chip number, card number, payment order id and tradeMoney;
     * otherwise returns only a single order-creation-failed line.
     */
    public String createOrder() {
        StringBuilder info = new StringBuilder();
        if (isOK) {
            info.append("卡芯片号：").append(cardCSN).append("\r\n");
            info.append("卡序列号：").append(cardNo).append("\r\n");
            info.append("支付订单号：").append(pay_order_id).append("\r\n");
            // tradeMoney is printed without a unit, unlike the fen-suffixed amounts in the other
            // two formatters.
            info.append("支付金额：").append(tradeMoney).append("\r\n");

        } else {
            info.append("创建订单失败").append("\r\n");
        }

        return info.toString();
    }

}
