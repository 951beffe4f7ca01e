/*
 * Builds and runs two kinds of HTTP task: device registration and image-data fetching. Each static
 * factory picks the task type and fills only the fields that type needs. onTask later switches on
 * that type to set the protocol command, build the request body and send it with the expected
 * response type. onResponseSuccess logs the parsed response and forwards it through notifyMessage
 * under the same type.
 */
package network.task;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import network.response.AdImageBean;
import network.response.RegisterDeviceBean;
import network.task.base.BaseHttpTask;

import static network.util.HttpConstant.ENUM_HTTP_DEVICE_SIGNIN;
import static network.util.HttpConstant.ENUM_HTTP_IMAGE_DATE;
import static network.util.TaskConstant.HTTP_DEVICE_SIGNIN_TSK;
import static network.util.TaskConstant.HTTP_IMAGE_DATA_TSK;

public class DeviceMgrTask extends BaseHttpTask {

    private final String TAG = "DeviceMgrTask";
    private String appId;
    private String deviceName;

    /**
     * Only the image-data task sets these four fields; for a registration task they stay null.
     */
    private String sign;
    private String data;
    private String uuid;
    private String tt;

    /**
     * Protected, so other classes outside the package and its subclasses get tasks through the
     * factories, which pair each type with its fields.
     */
    protected DeviceMgrTask(Context context, int type) {
        super(context, type);
    }

    public static DeviceMgrTask createRegisterDevice(Context context, String appId, String deviceName) {
        DeviceMgrTask task = new DeviceMgrTask(context, HTTP_DEVICE_SIGNIN_TSK);
        task.appId = appId;
        task.deviceName = deviceName;
        return task;
    }

    public static DeviceMgrTask createImageData(Context context, String sign, String data, String uuid, String tt){
        DeviceMgrTask task = new DeviceMgrTask(context,HTTP_IMAGE_DATA_TSK);
        task.sign = sign;
        task.data = data;
        task.uuid = uuid;
        task.tt = tt;
        return task;
    }

    @Override
    protected boolean handleSuccessResponse(byte[] root) {
        // Does not read root and always returns false.
        return false;
    }

    @Override
    public void onTask() {
        switch (getType()) {
            case HTTP_DEVICE_SIGNIN_TSK:
                // The command is set on the protocol object before it builds this request's body.
                mHttpProtocal.setCmd(ENUM_HTTP_DEVICE_SIGNIN.getTaskMsg());
                sendRequest(ENUM_HTTP_DEVICE_SIGNIN, mHttpProtocal.getRegisterDeviceBody(appId, deviceName), RegisterDeviceBean.class);
                break;
            case HTTP_IMAGE_DATA_TSK:
                mHttpProtocal.setCmd(ENUM_HTTP_IMAGE_DATE.getTaskMsg());
                // The anonymous TypeToken subclass keeps the generic List<AdImageBean> type, which
                // a class literal cannot express for Gson.
                sendRequest(ENUM_HTTP_IMAGE_DATE,mHttpProtocal.getImageDataBody(data,sign,uuid,tt),
                        new TypeToken<List<AdImageBean>>() {}.getType());
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onResponseSuccess(Object response) {
        switch (getType()) {
            case HTTP_DEVICE_SIGNIN_TSK:
                Log.d(TAG, "HTTP_DEVICE_SIGNIN_TSK:" + response);
                break;
            case HTTP_IMAGE_DATA_TSK:
                Log.d(TAG, "HTTP_IMAGE_DATA_TSK:" + response);
                break;
            default:
                break;
        }
        // Runs for every type, including ones the switch does not match.
        notifyMessage(getType(), response);
        return false;
    }


}
