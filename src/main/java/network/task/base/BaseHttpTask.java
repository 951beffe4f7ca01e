/*
 * Gives each task its context and a protocol object obtained from that context. It turns both
 * error callbacks into notifyError calls tagged with the task type. Each error callback logs,
 * notifies and returns true.
 */
package network.task.base;

import android.content.Context;
import android.util.Log;

import network.service.HttpProtocal;

public abstract class BaseHttpTask extends AsyncTask{
    private static final String TAG = "BaseHttpTask";
    protected HttpProtocal mHttpProtocal;
    Context mContext;
    protected abstract boolean handleSuccessResponse(byte[] root);
    protected BaseHttpTask(Context context, int type) {
        super(type);
        mContext = context;
        mHttpProtocal = HttpProtocal.getInstance(mContext);

    }

    @Override
    public boolean onResponseError(int errorCode,  Object data) {
        // The type is logged in hex, so the registration type 0x101 shows as "101".
        Log.e(TAG, data + " (" + Integer.toHexString(getType()) + ":" + errorCode + ")");
        // 0: error payload is an object
        notifyError(getType(), errorCode, 0, data);
        return true;
    }

    @Override
    public boolean onResponseError(int code,String type, Object data) {
        Log.e(TAG, data + " (" + Integer.toHexString(getType()) + ":" + type + ")");
        // Joins the payload and message with a pipe, e.g. data "timeout" and type "E1" give
        // "timeout|E1".
        String newerr = data+"|"+type;
        // 1: error payload is a string
        notifyError(getType(), code, 1, newerr);
        return true;
    }


}
