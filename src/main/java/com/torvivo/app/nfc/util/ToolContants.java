package com.torvivo.app.nfc.util;

/**
 * 常量类
 */
public class ToolContants {
	/**
	 * 个人云的base api
	 */
	public static String NET_BASE_URL = "https://203.0.113.10:7080/nfc/api/v1/ncard/";


	/**
     * app私钥
     */
    public static final String PRIVATE_KEY = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";

    /**
     * 联网响应成功
     */
    public static final  String RESP_CODE = "0106";


    /**
     * 联网错误响应码
     */
    public static final  String NET_ERR_CODE = "NET_ERR_CODE";

    /**
     * 用户身份认证
     */
    public static final  String REQ_AUTH_METHOD = "getCardInfo";

    /**
     * 卡充值
     */
    public static final  String REQ_RECHARGE_METHOD = "recharge";

    /**
     * 充值操作确认
     */
    public static final  String REQ_RECHARGE_SURE_METHOD = "rechargeResult";

    /**
     * TAC校验
     */
    public static final  String REQ_TAC_METHOD = "rechargeTacVerify";

    /**
     * 查询用户订单
     */
    public static final  String REQ_ORDER_LIST_METHOD = "orderList";

    /**
     * 创建订单
     */
    public static final  String REQ_CRAET_ORDER = "createOrder";

    /**
     * 充值退款
     */
    public static final  String REQ_REFUND_METHOD = "refund";

    /**
     * HMAC-SHA256
     */
    public static final String HMAC_SHA256 = "HmacSHA256";

	/**
	 * 默认无返回值
	 */
	public static final int RES_DEFAULT = 99;
    /**
     * 用户身份认证
     */
    public static final int RES_AUTH_CODE = 100;

    /**
     * 卡充值
     */
    public static final int RES_RECHARGE_CODE = 101;

    /**
     * 充值操作确认
     */
    public static final int RES_RECHARGE_SURE_CODE = 102;

    /**
     * Tac校验确认操作
     */
    public static final int RES_TAC_SURE_CODE = 103;

    /**
     * 创建订单
     */
    public static final int RES_CREATE_ORDER_CODE = 104;

    /**
     * 退款
     */
    public static final int RES_REFUND_CODE = 105;

    /**
     * 查询订单
     */
    public static final int RES_ORDER_LIST_CODE = 106;


    /**
     * 日期转换
     */
    public static final String GJY_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
}
