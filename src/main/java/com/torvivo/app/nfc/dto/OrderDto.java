/*
 * Represents one recharge order record with its identifiers, trade date and time, status, payment
 * data and amounts, all held as strings except the int status. It is the element type of the order
 * lists in CardInfo and ResponeContent. orderList renders the record as one text line with Chinese
 * labels, converting status through TradeStatusEnum.getName and payment through PayEnum.getName.
 */
package com.torvivo.app.nfc.dto;

import com.torvivo.app.nfc.util.PayEnum;
import com.torvivo.app.nfc.util.TradeStatusEnum;

/**
 * Amounts are strings here, whereas CardInfo keeps trade_money as int and tradeMoney as Integer,
 * so moving values between them needs conversion.
 */
public class OrderDto {
	// 充值流水号
    private String recharge_order_id;    
	// 交易计数器
    private String trade_seq_no;
	// 交易状态
    private int status;    
	// 交易日期
    private String trade_date;
	// 交易时间
    private String trade_time;
	// 卡芯片号
    private String card_csn;
	// 支付订单号
    private String pay_order_id;
	// 第三方支付中心流水号
    private String pay_center_order_id;
	// 支付方式		
    private String payment;
	// 支付时间		
    private String payment_time;
	// 支付方外部交易流水号
    private String order_out_sno;
	// 变动前金额	
    private String before_trade_money;
	// 变动金额	
    private String trade_money;
	// 卡号
    private String card_no;
    
	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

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

	public String getPayment_time() {
		return payment_time;
	}

	public void setPayment_time(String payment_time) {
		this.payment_time = payment_time;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public String getRecharge_order_id() {
		return recharge_order_id;
	}

	public void setRecharge_order_id(String recharge_order_id) {
		this.recharge_order_id = recharge_order_id;
	}

	public String getPay_order_id() {
		return pay_order_id;
	}

	public void setPay_order_id(String pay_order_id) {
		this.pay_order_id = pay_order_id;
	}

	public String getCard_csn() {
		return card_csn;
	}

	public void setCard_csn(String card_csn) {
		this.card_csn = card_csn;
	}

	public String getTrade_date() {
		return trade_date;
	}

	public void setTrade_date(String trade_date) {
		this.trade_date = trade_date;
	}

	public String getTrade_time() {
		return trade_time;
	}

	public void setTrade_time(String trade_time) {
		this.trade_time = trade_time;
	}

	public String getBefore_trade_money() {
		return before_trade_money;
	}

	public void setBefore_trade_money(String before_trade_money) {
		this.before_trade_money = before_trade_money;
	}

	public String getTrade_seq_no() {
		return trade_seq_no;
	}

	public void setTrade_seq_no(String trade_seq_no) {
		this.trade_seq_no = trade_seq_no;
	}

	public String getTrade_money() {
		return trade_money;
	}

	public void setTrade_money(String trade_money) {
		this.trade_money = trade_money;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * status is a primitive int, so an order whose status was never set reads as 0.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	
    /**
     * All labeled fields are concatenated with no separator between them and only a final CRLF, so
     * each record makes one line; fields never set are appended as the text null, and an unset
     * status is passed to the lookup as 0. The amounts, card_no, trade_seq_no, payment_time and
     * the payment-center fields are not included.
     */
    public String orderList(){
        StringBuilder info = new StringBuilder();
        info.append("卡芯片号：").append(card_csn);
        info.append("支付订单号：").append(pay_order_id);
        info.append("充值流水号：").append(recharge_order_id);
        info.append("交易日期：").append(trade_date);
        info.append("交易时间：").append(trade_time);
        info.append("交易状态：").append(TradeStatusEnum.getName(status));
        info.append("支付方式：").append(PayEnum.getName(payment)).append("\r\n");
        return info.toString();
    }
}
