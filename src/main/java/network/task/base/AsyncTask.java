/*
 * Task base that holds the HTTP channel and the expected response type, and sends requests with
 * itself passed as the callback target.
 */
package network.task.base;

import network.channel.HttpChannel;
import network.util.HttpConstant;

import okhttp3.RequestBody;

public abstract class AsyncTask extends Task {
    protected HttpChannel mDataChannel;

    /**
     * Holds whatever sendRequest was given as the response type, such as a Class or a Gson Type,
     * not the response itself.
     */
    protected Object rspBean;

    protected AsyncTask(int type) {
        super(type);
    }

    public Object getRspBean() {
        return rspBean;
    }

    public void setRspBean(Object rspBean) {
        this.rspBean = rspBean;
    }


    public void setDataChannel(HttpChannel dataChannel) {
        this.mDataChannel = dataChannel;
    }

    protected void sendRequest(HttpConstant constant,RequestBody body,Object rspBean){
        // Stored even when no channel is set.
        setRspBean(rspBean);
        // With no channel, nothing is sent and no callback runs.
        if(mDataChannel!=null){
            mDataChannel.sendRequest(constant,body,this);
        }
    }
    /**
     * Leaves rspBean at whatever an earlier call stored.
     */
    protected void sendRequest(HttpConstant constant,RequestBody body){
        if(mDataChannel!=null){
            mDataChannel.sendRequest(constant,body,this);
        }
    }

    public abstract boolean onResponseSuccess(Object response);
    public abstract boolean onResponseError(int errorCode, Object response);
    public abstract boolean onResponseError(int code,String msg,Object response);

}
