/*
 * Static helpers that read device and network facts from the Android Build fields and the
 * telephony and connectivity system services. getMobileVersion joins device, model, OS release,
 * network type and phone type into one semicolon-separated string. getNetworkType narrows the
 * active connection to one of the three int constants declared here.
 */
package cn.galnevan.app.cordova.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 描述 : 获取设备信息
 */

public class DeviceControl {
    /**
     * Return values of getNetworkType.
     */
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    public static final int NETWORK_TYPE_MOILE = 1;
    public static final int NETWORK_TYPE_WIFI = 2;

    /**
     * Builds "device;model;release;Net:n;P:m", where n and m are the raw int codes from
     * TelephonyManager; for example "x;y;9;Net:13;P:1".
     */
    static public String getMobileVersion(Context context) {
        StringBuffer f = new StringBuffer();
        String mobileName = Build.DEVICE;
        String model = Build.MODEL;
        String ver = Build.VERSION.RELEASE;
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String net = "Net:"+tm.getNetworkType();
        String phone = "P:"+tm.getPhoneType();
        f.append(mobileName);
        f.append(";");
        f.append(model);
        f.append(";");
        f.append(ver);
        f.append(";");
        f.append(net);
        f.append(";");
        f.append(phone);
        return f.toString();
    }

    static public String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns whatever TelephonyManager.getDeviceId gives, with no handling of its result.
        return tm.getDeviceId();
    }

    static public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    static public int getNetworkType(Context context) {
        int netType = NETWORK_TYPE_UNKNOWN;
        // 获取手机的连接服务管理器，这里是连接管理器类
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // With no active network, ni is null and the result stays NETWORK_TYPE_UNKNOWN.
        NetworkInfo ni = cm.getActiveNetworkInfo();

        if (ni != null) {
            int nType = ni.getType();
            // Only mobile and Wi-Fi are told apart. Any other type, such as Ethernet, stays UNKNOWN.
            if (nType == ConnectivityManager.TYPE_MOBILE) {

                netType = NETWORK_TYPE_MOILE;
            } else if (nType == ConnectivityManager.TYPE_WIFI) {

                netType = NETWORK_TYPE_WIFI;
            }
        }
        return netType;
    }

}
