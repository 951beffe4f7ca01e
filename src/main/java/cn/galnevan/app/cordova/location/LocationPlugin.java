/*
 * Cordova plugin that exposes five location actions to the web page. pluginInitialize maps each
 * action name to a method of the same name through registerMethod in the base plugin. Position
 * calls go to the shared AMap service: startService begins updates, getCurrentPosition answers
 * from the service's cached fix as JSON, and stopService, also run from onDestroy, halts them.
 * isGPSOpen and openGPSSetting talk to the Android location and connectivity system services
 * directly.
 */
package cn.galnevan.app.cordova.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import cn.galnevan.app.cordova.GalneVanCordovaPlugin;
import cn.galnevan.app.cordova.FailedResponse;

import com.alibaba.fastjson.JSON;

import org.apache.cordova.CallbackContext;

/**
 * 描述 : 定位服务插件
 */

public class LocationPlugin extends GalneVanCordovaPlugin {
    public static final String ACT_GPS_IS_OPEN = "isGPSOpen";
    public static final String ACT_GPS_OPEN_SETTING = "openGPSSetting";
    public static final String ACT_GPS_GET_LOCATION = "getCurrentPosition";
    public static final String ACT_START_SERVICE = "startService";
    public static final String ACT_STOP_SERVICE = "stopService";

    /**
     * 定位服务
     */
    LocationService locationService = AMapLocationService.getInstance();

    private static final String LOG_TAG = "LocationPlugin";


    @Override
    public void pluginInitialize() {
        // Each pair maps an action name from JavaScript to a method name on this class; here the
        // two strings are the same.
        registerMethod(ACT_GPS_GET_LOCATION, "getCurrentPosition");
        registerMethod(ACT_START_SERVICE, "startService");
        registerMethod(ACT_STOP_SERVICE, "stopService");
        registerMethod(ACT_GPS_OPEN_SETTING, "openGPSSetting");
        registerMethod(ACT_GPS_IS_OPEN, "isGPSOpen");
    }


    /**
     * Returns true when any one of three holds: GPS provider on, network provider on, or an active
     * network connection. For example, GPS off and network location off but Wi-Fi connected still
     * gives true.
     */
    public boolean isGPSOpen() {
        Context context = cordova.getActivity();
        //获取定位管理器
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //GPS是否已开启
        boolean isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        //网络定位是否已开启
        boolean isNetworkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        //有网络连接、GPS或网络定位任一可用即可
        return networkInfo != null || isGpsProvider || isNetworkProvider;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared service when the plugin goes away, so the SDK client does not keep
        // polling.
        stopService();
    }

    public void openGPSSetting() {
        if (cordova != null) {
            // Opens the system location settings screen and reports nothing back to the caller.
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            cordova.getActivity().startActivity(intent);
        }
    }


    /**
     * 获取当前位置并回调给H5
     */
    public void getCurrentPosition(CallbackContext callback) {
        // Null means no successful fix has arrived since updates started; the caller then gets a
        // LOCATION_FAILURE response serialized as JSON.
        Location location = locationService.getCurrentPosition();
        if(location == null) {
            FailedResponse rsp = new FailedResponse("LOCATION_FAILURE", "定位失败");
            callback.error(JSON.toJSONString(rsp));
        } else {
            callback.success(JSON.toJSONString(location));
        }
    }

    /**
     * 启动定位服务
     */
    public void startService() {
        // The activity serves as the Context for the SDK client, which is created here if onCreate
        // has not already run.
        locationService.startService(cordova.getActivity());
    }

    public void stopService() {
        locationService.stopService();
    }
}
