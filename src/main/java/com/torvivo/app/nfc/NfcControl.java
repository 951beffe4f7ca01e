/*
 * Bridges CallbackContext requests to a bound JtbCpuCardService for card reads, recharges, trade
 * checks, order creation, order lists and refund requests. Each request method stores its callback
 * in mCallBack, calls the service and reports only immediate failures. Later results arrive as
 * Messages on handler and go to whichever callback was stored last. The constructor binds the
 * service and builds the static NfcCardManager. setmIntent feeds that manager, and the page resume
 * and pause hooks turn its foreground dispatch on and off. Requests need onServiceConnected to
 * have run first, since it is the only place cpuCardService is set.
 */
package com.torvivo.app.nfc;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.torvivo.app.nfc.cardreader.NfcCardManager;
import com.torvivo.app.nfc.dto.CardInfo;
import com.torvivo.app.nfc.exception.CardException;
import com.torvivo.app.nfc.service.JtbCpuCardService;
import com.torvivo.app.nfc.util.ErrorEnum;
import com.torvivo.app.nfc.util.ToolContants;
import com.torvivo.app.nfc.util.ToolString;

import java.io.IOException;

import org.apache.cordova.CallbackContext;

/**
 * NFC联通方法控制类
 */
public class NfcControl {

    /**
     * One instance for the calling Activity, and nfcCardManager is static so the static setmIntent
     * can reach it.
     */
    private static NfcControl control;
    /**
     * Only one callback is held: each request replaces it, so a handler message still pending from
     * an earlier request reaches the newer caller.
     */
    private CallbackContext mCallBack;
    /**
     * Compared by identity in getInstance and used as the Context for binding and unbinding the
     * service.
     */
    private Activity mActivity;
    /**
     * 卡片服务类
     */
    private JtbCpuCardService cpuCardService;
    /**
     * NFC卡片管理类
     */
    private static NfcCardManager nfcCardManager;

    /**
     * @Description 获取nfcControl 对象
     */
    public static NfcControl getInstance(Activity activity) {
        // Double-checked locking; a call from another Activity (e.g. after the first one was
        // destroyed) builds a new instance for it, so dispatch and binding act on the caller.
        if (control == null || control.mActivity != activity){
            synchronized (NfcControl.class) {
                if (control == null || control.mActivity != activity) {
                    // A new instance builds a fresh static nfcCardManager and binds the service
                    // again for this Activity.
                    control = new NfcControl(activity);
                }
            }

        }
        return control;
    }

    /**
     * @Description 初始化方法
     */
    private NfcControl(Activity activity){
        // mActivity must be set before bindService uses it. Binding completes asynchronously, and
        // the connection callback passes the static nfcCardManager to the service, so that field
        // must be assigned by the time the callback runs.
        this.mActivity = activity;
        //绑定服务
        bindService();
        //初始化NFC 管理类
        nfcCardManager = new NfcCardManager();
        //初始化NFC适配器
        nfcCardManager.initAdapter(activity);
        //初始化NFC 的意图
        nfcCardManager.initIntent(activity);
    }

    /**
     * @Description 检查手机是否支持NFC
     */
    public boolean checkSupportNFC(){
        // Only SUCESS counts as true; any other ErrorEnum from the manager gives false.
        ErrorEnum err = nfcCardManager.checkSupprotNFC();
        return err.equals(ErrorEnum.SUCESS);
    }

    /**
     * @Description 检查手机NFC是否开启了
     */
    public boolean checkOpenNFC(){
        // Same rule as checkSupportNFC: only SUCESS gives true.
        ErrorEnum err = nfcCardManager.checkOpenNFC();
        return err.equals(ErrorEnum.SUCESS);
    }

    /**
     * @Description 连接NFC的service
     */
    private ServiceConnection connection = new ServiceConnection() {

        /**
         * @type name：服务的组件名
         * @type service：服务的返回值
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast relies on the binder coming from JtbCpuCardService. The service then
            // receives the card manager and this handler, through which results come back as
            // Messages.
            paraBinder = (JtbCpuCardService.ParaBinder) service;
            cpuCardService = paraBinder.getService();
            cpuCardService.setNfcManager_(nfcCardManager);
            cpuCardService.setHandler(handler);
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private JtbCpuCardService.ParaBinder paraBinder;
    /**
     * 绑定一个服务
     * */
    public void bindService() {
        Intent intent = new Intent(mActivity, JtbCpuCardService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the connection result arrives
        // later in onServiceConnected, not when this call returns.
        mActivity.bindService(intent, connection,  Context.BIND_AUTO_CREATE);
    }

    /**
     * 解绑定服务
     */
    public void unBindService() {
        // Must pass the same connection that bindService registered; Android throws
        // IllegalArgumentException if it is not currently bound.
        mActivity.unbindService(connection);
    }

    /*
     * 界面可见时启用NFC前台分发
     */
    public void onNFCPageResume() {
        // Any exception from enabling dispatch is printed and swallowed, so the caller's lifecycle
        // method carries on.
        try {
            if (nfcCardManager != null){
                nfcCardManager.enableForegroundDispatch();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 界面不可见时关闭NFC前台分发
     */
    public void onNFCPagePause() {

        // Mirrors onNFCPageResume: failures to disable dispatch are printed, not thrown.
        try {
            if (nfcCardManager != null){
                nfcCardManager.disableForegroundDispatch();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description 获取NFC的卡片信息
     */
    public void getCardInfo(String currentAppAccID, CallbackContext callback){
        // Card data is not sent from here: a SUCESS result leaves the reply to handler, where the
        // RES_AUTH_CODE case delivers the CardInfo as JSON.
        this.mCallBack = callback;
        ErrorEnum mess = null;
        //调用读取卡片的方法，将值传递过去
        try {
            mess = cpuCardService.getCardInfo(currentAppAccID);
        } catch (CardException e) {
            e.printStackTrace();
            // A CardException is reported as ERR_CON_CARD, so the callback receives that enum's
            // name.
            mess = ErrorEnum.ERR_CON_CARD;
        }
        //如果错误，就回调错误信息
        if(!ErrorEnum.SUCESS.equals(mess)){
            callback.error(mess.getName());
        }

    }

    /**
     * @Description NFC充值方法
     * @param cardCsn 卡片的物理ID
     * @param cardNo 卡片的逻辑编号
     * @param currentAppAccID 当前的APP ID
     * @param payOrderID 充值订单的单号
     * @param rechargeMoney 充值的金额
     * @param rechargeType 充值的类型
     */
    public void recharge(String cardCsn,String cardNo, String currentAppAccID,String payOrderID,
                         int rechargeMoney,int rechargeType,CallbackContext callbackContext){

        mCallBack = callbackContext;
        //设置，让service方法中的传递过去的临时标签要对应；
        cpuCardService.setAgainCardCSN(cardCsn);
        cpuCardService.setAgainCardNo(cardNo);
        ErrorEnum mess = null;
        try {
            // If recharge throws, the fixed message is sent and mess stays null, so the check
            // below skips a second error.
            mess = cpuCardService.recharge(currentAppAccID,payOrderID,rechargeMoney,rechargeType);
        }catch (CardException e){
            e.printStackTrace();
            mCallBack.error("圈存失败");
        }

        // A null or SUCESS result sends nothing here; the outcome is then left to handler's
        // RES_RECHARGE_CODE case.
        if(mess != null && !ErrorEnum.SUCESS.equals(mess)){
            if(callbackContext != null){
                mCallBack.error(mess.getName());
            }
        }

    }

    /**
     * @Description 检查充值结果方法
     * @param payOrderId 充值订单号
     * @param payMoney 充值的金额
     * @param tradeSeqNo 交易流水号
     * @param rechargeOrderId 充值订单ID
     */
    public void checkTradeIsFinish(String payOrderId,int payMoney,String tradeSeqNo,String rechargeOrderId,
                                   CallbackContext callback){
        this.mCallBack = callback;
        ErrorEnum mess = null;
        try {
            // As in recharge, an exception sends a fixed message and leaves mess null, so only one
            // error is reported.
            mess = cpuCardService.checkTradeIsFinish(payOrderId,payMoney,tradeSeqNo,rechargeOrderId);
        } catch (CardException e) {
            e.printStackTrace();
            mCallBack.error("检查可疑订单失败");
        }
        if(mess != null && !ErrorEnum.SUCESS.equals(mess)){
            if(mCallBack != null){
                mCallBack.error(mess.getName());
            }
        }

    }

    /**
     * @Description 创建订单
     * @param cardCsn 卡片的物理ID
     * @param cardNo 卡片的逻辑编号
     */
    public void createOrder(String cardCsn,String cardNo, int createOrder,
                            CallbackContext callbackContext){
        this.mCallBack = callbackContext;
        // createOrder returns a message string rather than an ErrorEnum. A string that
        // ToolString.isEmpty accepts means no error, and the order then comes through handler as
        // RES_CREATE_ORDER_CODE.
        String mess = cpuCardService.createOrder(cardCsn,cardNo,createOrder);
        if(!ToolString.isEmpty(mess) && mCallBack != null){
            mCallBack.error(mess);
        }
    }

    /**
     * @Description 查询订单列表
     * @param status 订单状态
     * @param pageSize 每页条数
     * @param pageNo 页码
     */
    public void getNFCOrderList(String currentAppAccID, String payOrderID,String cardCSN,String cardNo,
                                int status,int pageSize,int pageNo,CallbackContext callbackContext){
        this.mCallBack = callbackContext;
        ErrorEnum mess = null;
        //错误信息
        try {
            // This service call signals failure with IOException, not CardException; the caller
            // gets a fixed message and mess stays null.
            mess = cpuCardService.orderList(currentAppAccID,payOrderID,cardCSN,cardNo,status,pageSize,pageNo);
        } catch (IOException e) {
            e.printStackTrace();
            if(mCallBack != null){
                mCallBack.error("获取订单列表失败");
            }
        }
        if(mess != null && !ErrorEnum.SUCESS.equals(mess)){
            if(mCallBack != null){
                mCallBack.error(mess.getName());
            }
        }
    }

    /**
     * Refund request, following the same pattern as the other requests; its final result comes
     * back through handler's RES_REFUND_CODE case.
     */
    public void nfcQuitRequest(String payOrderID,String cardCSN,String cardNo,String tradeSeqNo,
                               int status, String rechargeOrderId,CallbackContext callbackContext){
        this.mCallBack = callbackContext;
        ErrorEnum mess = null;
        try {
            mess = cpuCardService.quitRequest(payOrderID,cardCSN,cardNo,tradeSeqNo,status,rechargeOrderId);
        } catch (CardException e) {
            e.printStackTrace();
            if(mCallBack != null){
                mCallBack.error("退款申请失败");
            }
        }
        if(mess != null && !ErrorEnum.SUCESS.equals(mess)){
            if(mCallBack != null){
                mCallBack.error(mess.getName());
            }
        }
    }

    /**
     * @Description 调用此方法，获取的意图中是否含有NFC的意图标识
     */
    public static void setmIntent(Intent mIntent) {
        // Static so ProjectFunction can pass an intent without an instance; the intent is dropped
        // when no NfcControl has been constructed yet.
        if (nfcCardManager != null) {
            nfcCardManager.setmIntent(mIntent);
        }
    }

    /**
     * @Description 重写handler的方法
     */
    public Handler handler = new Handler() {
        // Built with the no-argument Handler constructor, so it uses the Looper of the thread that
        // creates this NfcControl, and handleMessage runs there.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("uuyy",msg.what + "");
            // msg.obj is cast by code: a String for RES_DEFAULT and a CardInfo for every other
            // case; an unlisted code is ignored. Each reply goes to mCallBack, the callback of the
            // most recent request.
            switch (msg.what) {
                case ToolContants.RES_DEFAULT:// 执行失败，返回错误码
                    mCallBack.error((String) msg.obj);
                    break;
                case ToolContants.RES_AUTH_CODE:// 获取卡片消息成功，返回消息给前端界面
                    CardInfo cardShowInfo = (CardInfo) msg.obj;
                    Log.e("nfc", "识别卡片成功："+ JSON.toJSONString(cardShowInfo));
                    mCallBack.success(JSON.toJSONString(cardShowInfo));
                    break;
                case ToolContants.RES_RECHARGE_CODE:// 充值完成后返回消息给前端界面
                    // Only a failed recharge replies at this step. With no error text the whole
                    // CardInfo goes to success, otherwise the text goes to error; an OK recharge
                    // sends nothing.
                    CardInfo cardShowInfo_recharge = (CardInfo) msg.obj;
                    Log.e("nfc", "充值完成："+ JSON.toJSONString(cardShowInfo_recharge));
                    // 判断充值结果如果是不成功，则需要将错误原因返回前端
                    if(!cardShowInfo_recharge.isOK()){
                        if(cardShowInfo_recharge.getErrMsg()==null)
                            mCallBack.success(JSON.toJSONString(cardShowInfo_recharge));
                        else
                            mCallBack.error(cardShowInfo_recharge.getErrMsg());
                    }
                    break;
                // This case and the next two always reply with success and do not check isOK.
                case ToolContants.RES_RECHARGE_SURE_CODE:// 充值结果确定成功后返回消息给前端界面
                    CardInfo cardShowInfo_rechargeIsFinish = (CardInfo) msg.obj;
                    Log.e("nfc", "充值确定完成成功："+ JSON.toJSONString(cardShowInfo_rechargeIsFinish));
                    mCallBack.success(JSON.toJSONString(cardShowInfo_rechargeIsFinish));
                    break;
                case ToolContants.RES_TAC_SURE_CODE:// 可疑TAC上送返回后返回消息给前端界面
                    CardInfo cardShowInfo_MC_ENT_FORCE_TAC = (CardInfo) msg.obj;
                    Log.e("nfc", "可疑TAC上送返回成功："+ JSON.toJSONString(cardShowInfo_MC_ENT_FORCE_TAC));
                    mCallBack.success(JSON.toJSONString(cardShowInfo_MC_ENT_FORCE_TAC));
                    break;
                case ToolContants.RES_CREATE_ORDER_CODE:// 创建支付订单成功
                    CardInfo cardShowInfo_create = (CardInfo) msg.obj;
                    Log.e("nfc", "创建支付订单成功："+ JSON.toJSONString(cardShowInfo_create));
                    mCallBack.success(JSON.toJSONString(cardShowInfo_create));
                    break;
                case ToolContants.RES_REFUND_CODE:// 退款申请返回
                    CardInfo cardShowInfo_nfcQuitRequest = (CardInfo) msg.obj;
                    // Refund and order-list replies split on isOK: success sends the CardInfo as
                    // JSON, failure sends only its trade error code.
                    if(cardShowInfo_nfcQuitRequest.isOK()){
                        mCallBack.success(JSON.toJSONString(cardShowInfo_nfcQuitRequest));
                    }else {
                        mCallBack.error(cardShowInfo_nfcQuitRequest.getTradeErrCode());
                    }
                    break;
                case ToolContants.RES_ORDER_LIST_CODE:// 获取订单列表返回
                    CardInfo cardShowInfo_orderList = (CardInfo) msg.obj;
                    if(cardShowInfo_orderList.isOK()){
                        mCallBack.success(JSON.toJSONString(cardShowInfo_orderList));
                    }else {
                        mCallBack.error(cardShowInfo_orderList.getTradeErrCode());
                    }
                    break;
            }

        }
    };
}
