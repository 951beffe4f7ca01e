/*
 * Holds the content part of a server response for the card and order flows: card attributes, order
 * and payment identifiers, trade amounts and counters, server data and time, a mac2 value, paging
 * values and a list of OrderDto entries. Every field is a snake_case String except the four int
 * paging values and the list, and each has a plain getter and setter with no validation or
 * conversion. Field names follow the same snake_case as OrderDto, while CardInfo holds many of the
 * same values under camelCase names with different types.
 */
package com.torvivo.app.nfc.dto;

import java.util.List;

/**
 * Has no logic of its own; each property is set independently, so any subset may be null when
 * read.
 */
public class ResponeContent {

    private String pay_center_order_id;
    private String order_out_sno;
    /**
     * page/size and pageIndex/pageSize are two separate pairs; setting one pair leaves the other
     * at 0.
     */
    private int page;
    private int size;
    private int pageIndex;
    private int pageSize;
    /**
     * Amount is text here, while CardInfo stores trade_money as int and tradeMoney as Integer, so
     * copying it across needs parsing.
     */
    private String trade_money;
    private String trade_seq_no;
    private String recharge_order_id;
    private String order_id;
    private String card_csn;
    private String card_type;
    private String card_no;
    private String card_start_date;
    private String card_valid_date;
    private String card_status;
    /**
     * server_data and server_time are plain strings; this class neither parses nor checks their
     * format.
     */
    private String server_data;
    private String server_time;
    /**
     * Kept as text alongside CardInfo's mac1; nothing in this class computes or verifies it.
     */
    private String mac2;
    private String pay_order_id;
    //充值日期
    private String trade_date;
    //充值时间
    private String trade_time;
    /**
     * app_account_id and app_order_id have no counterpart in CardInfo or OrderDto.
     */
    private String app_account_id;
    private String app_order_id;
    private String payment;
    /**
     * Entries use OrderDto; the setter stores the given list reference, so later changes to that
     * list show through getOrder_list.
     */
    private List<OrderDto> order_list;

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

	public String getTrade_money() {
		return trade_money;
	}

	public void setTrade_money(String trade_money) {
		this.trade_money = trade_money;
	}

	public String getTrade_seq_no() {
		return trade_seq_no;
	}

	public void setTrade_seq_no(String trade_seq_no) {
		this.trade_seq_no = trade_seq_no;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getApp_account_id() {
		return app_account_id;
	}

	public void setApp_account_id(String app_account_id) {
		this.app_account_id = app_account_id;
	}

	public String getApp_order_id() {
		return app_order_id;
	}

	public void setApp_order_id(String app_order_id) {
		this.app_order_id = app_order_id;
	}

	public String getCard_type() {
		return card_type;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	public String getCard_csn() {
		return card_csn;
	}

	public void setCard_csn(String card_csn) {
		this.card_csn = card_csn;
	}

	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public String getCard_start_date() {
		return card_start_date;
	}

	public void setCard_start_date(String card_start_date) {
		this.card_start_date = card_start_date;
	}

	public String getCard_valid_date() {
		return card_valid_date;
	}

	public void setCard_valid_date(String card_valid_date) {
		this.card_valid_date = card_valid_date;
	}

	public String getCard_status() {
		return card_status;
	}

	public void setCard_status(String card_status) {
		this.card_status = card_status;
	}

	public String getServer_data() {
		return server_data;
	}

	public void setServer_data(String server_data) {
		this.server_data = server_data;
	}

	public String getServer_time() {
		return server_time;
	}

	public void setServer_time(String server_time) {
		this.server_time = server_time;
	}

	
	public String getPay_order_id() {
		return pay_order_id;
	}

	public void setPay_order_id(String pay_order_id) {
		this.pay_order_id = pay_order_id;
	}

	public String getMac2() {
		return mac2;
	}

	public void setMac2(String mac2) {
		this.mac2 = mac2;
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

	public List<OrderDto> getOrder_list() {
		return order_list;
	}

	public void setOrder_list(List<OrderDto> order_list) {
		this.order_list = order_list;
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

}
