/*
 * Exposes NFC card functions to the Cordova web layer. personalPlugin registers each action name
 * against a method of this class. Each method gets the NfcControl instance for the current
 * activity and forwards its arguments unchanged, together with the CallbackContext when it has
 * one. Only checkSupportNFC and checkOpenNFC answer the callback here; the card, order and
 * recharge methods leave every reply to NfcControl. openNFC, openNFCService and stopNFCService
 * take no callback, so the web layer gets no confirmation from them.
 */
package com.torvivo.app.plugin;

import android.content.Intent;
import android.provider.Settings;

import com.torvivo.app.nfc.NfcControl;
import com.torvivo.busapp.framework.cordova.GalneVanCordovaPlugin;
import com.torvivo.busapp.framework.cordova.PersonalPlugin;

import org.apache.cordova.CallbackContext;

/**
 * Relies on the inherited cordova field for the activity handed to NfcControl.getInstance in every
 * action.
 */
public class PersonalPluginImpl extends GalneVanCordovaPlugin implements PersonalPlugin {

       /**
        * 判断是否支持NFC
        */
       public static final String ACT_CHECK_SUPPORT_NFC = "checkSupportNFC";
       /**
        * 判断是否打开NFC
        */
       public static final String ACT_CHECK_OPEN_NFC = "checkOpenNFC";
       /**
        * 打开NFC设置
        */
       public static final String ACT_OPEN_NFC = "openNFC";
       /**
        * 恢复NFC监听
        */
       public static final String ACT_NFC_RESUME = "openNFCService";
       /**
        * 停止NFC监听
        */
       public static final String ACT_NFC_PAUSE = "stopNFCService";
       /**
        * 获取card信息
        */
       public static final String ACT_NFC_GET_CARD_INFO = "getCardInfo";
       /**
        * 卡片充值
        */
       public static final String ACT_NFC_CARD_RECHARGE = "cardNFCRecharge";
       /**
        * 早退时，查询交易是否完成
        */
       public static final String ACT_NFC_CHECK_TRADE_IS_FINISH = "checkTradeIsFinish";
       /**
        * 创建订单
        */
       public static final String ACT_NFC_CREATE_ORDER = "createOrder";
       /**
        * 获取订单列表
        */
       public static final String ACT_NFC_GET_ORDER_LIST = "getNFCOrderList";
       /**
        * 早退请求
        */
       public static final String ACT_NFC_QUIT_REQUEST = "nfcQuitRequest";


       /**
        * Every action string equals the method name it is paired with. Renaming a method therefore
        * means changing both its constant and the second argument here.
        */
       @Override
       public void personalPlugin() {
              registerMethod(ACT_CHECK_SUPPORT_NFC, "checkSupportNFC", PersonalPluginImpl.class);
              registerMethod(ACT_CHECK_OPEN_NFC, "checkOpenNFC", PersonalPluginImpl.class);
              registerMethod(ACT_OPEN_NFC, "openNFC", PersonalPluginImpl.class);
              registerMethod(ACT_NFC_RESUME, "openNFCService", PersonalPluginImpl.class);
              registerMethod(ACT_NFC_PAUSE, "stopNFCService", PersonalPluginImpl.class);
              registerMethod(ACT_NFC_GET_CARD_INFO, "getCardInfo", PersonalPluginImpl.class);
              registerMethod(ACT_NFC_CARD_RECHARGE, "cardNFCRecharge", PersonalPluginImpl.class);
              registerMethod(ACT_NFC_CHECK_TRADE_IS_FINISH, "checkTradeIsFinish", PersonalPluginImpl.class);
              registerMethod(ACT_NFC_CREATE_ORDER, "createOrder", PersonalPluginImpl.class);
              registerMethod(ACT_NFC_GET_ORDER_LIST, "getNFCOrderList", PersonalPluginImpl.class);
              registerMethod(ACT_NFC_QUIT_REQUEST, "nfcQuitRequest", PersonalPluginImpl.class);
       }


       /**
        * 检查当前设备是否支持nfc
        * @param callbackContext
        */
       public void checkSupportNFC(CallbackContext callbackContext){
             // Unsupported devices are reported through the error callback with "false", so the
             // web side must treat that path as a normal answer, not a failure.
             if(NfcControl.getInstance(cordova.getActivity()).checkSupportNFC()){
                     callbackContext.success("true");
             }else{
                     callbackContext.error("false");
             }

       }


       /**
        * 检测nfc是否开启
        * @param callbackContext
        */
       public void checkOpenNFC(CallbackContext callbackContext){
              // Same convention: NFC enabled gives success("true"), and disabled gives
              // error("false").
              if(NfcControl.getInstance(cordova.getActivity()).checkOpenNFC()){
                     callbackContext.success("true");
              }else{
                     callbackContext.error("false");
              }
       }

       /**
        * 打开NFC设置
        */
       public void openNFC(){

              // Only opens the system NFC settings screen. Whether the user actually enabled NFC
              // has to be checked again through checkOpenNFC.
              Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
              cordova.getActivity().startActivity(intent);
       }

       /**
        * 开启NFC监听
        */
       public void openNFCService(){

              // Paired with stopNFCService, which calls NfcControl's onNFCPagePause; neither
              // returns anything to the web layer.
              NfcControl.getInstance(cordova.getActivity()).onNFCPageResume();
       }


       /**
        * 注销NFC监听
        */
       public void stopNFCService(){
              NfcControl.getInstance(cordova.getActivity()).onNFCPagePause();
       }

       /**
        * 获取Card信息
        * @param currentAppAccID
        * @param callbackContext
        */
       public void getCardInfo(String currentAppAccID,CallbackContext callbackContext){
              // currentAppAccID and callbackContext are passed through as received; this method
              // sends no result itself.
              NfcControl.getInstance(cordova.getActivity()).getCardInfo(currentAppAccID,callbackContext);

       }

       /**
        * 卡充值
        * @param cardCsn
        * @param cardNo
        * @param currentAppAccID
        * @param payOrderID
        * @param rechargeMoney
        * @param rechargeType
        * @param callbackContext
        */
       public void cardNFCRecharge(String cardCsn,String cardNo,String currentAppAccID,String payOrderID,int rechargeMoney,int rechargeType,CallbackContext callbackContext){

              // Arguments keep their declared order. rechargeMoney and rechargeType arrive as ints
              // and are not checked here.
              NfcControl.getInstance(cordova.getActivity()).recharge(cardCsn,cardNo,currentAppAccID,payOrderID, rechargeMoney,rechargeType,callbackContext);
       }

       /**
        * 查询订单是否完成
        */
       public void checkTradeIsFinish(String payOrderId, int payMoney, String tradeSeqNo, String rechargeOrderId, CallbackContext callback){
              // Forwards payOrderId, payMoney, tradeSeqNo and rechargeOrderId in this order with
              // no checks; the callback is the only reply channel.
              NfcControl.getInstance(cordova.getActivity()).checkTradeIsFinish(payOrderId,payMoney,tradeSeqNo,rechargeOrderId,callback);
       }
       /**
        * 创建订单
        * @param cardCsn
        * @param cardNo
        * @param createOrder
        * @param callbackContext
        */
       public void createOrder(String cardCsn, String cardNo, int createOrder, CallbackContext callbackContext){
              // The int named createOrder is passed as the third argument of
              // NfcControl.createOrder without interpretation.
              NfcControl.getInstance(cordova.getActivity()).createOrder(cardCsn,cardNo,createOrder,callbackContext);
       }


       /**
        * 获取订单列表
        * @param currentAppAccID
        * @param payOrderID
        * @param cardCSN
        * @param cardNo
        * @param status
        * @param pageSize
        * @param pageNo
        * @param callbackContext
        */
       public void getNFCOrderList(String currentAppAccID, String payOrderID, String cardCSN, String cardNo, int status, int pageSize, int pageNo, CallbackContext callbackContext){

              // status, pageSize and pageNo are forwarded as given; no range checks or paging
              // defaults are applied here.
              NfcControl.getInstance(cordova.getActivity()).getNFCOrderList(currentAppAccID,payOrderID,cardCSN,cardNo,status,pageSize,pageNo,callbackContext);

       }

       /**
        * Handles the nfcQuitRequest action by passing all seven arguments, including status and
        * rechargeOrderId, straight to NfcControl.nfcQuitRequest. Like the other card methods, it
        * replies only through the forwarded callbackContext.
        */
       public void nfcQuitRequest(String payOrderID,String cardCSN,String cardNo,String tradeSeqNo,int status,String rechargeOrderId,CallbackContext callbackContext){
              NfcControl.getInstance(cordova.getActivity()).nfcQuitRequest(payOrderID,cardCSN,cardNo,tradeSeqNo,status,rechargeOrderId,callbackContext);
       }

}
