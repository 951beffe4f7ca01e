/*
 * Wraps the AMap location SDK as one shared LocationService and caches the latest successful fix
 * in plain fields. onCreate builds the SDK client once, in Battery_Saving mode with a 10000 ms
 * interval, and registers this object as its listener. startService creates the client if needed
 * and starts updates, and stopService halts them. Each successful onLocationChanged callback
 * overwrites the cached fields, and getCurrentPosition copies them into a new Location on demand,
 * so callers read the last fix rather than waiting for a new one.
 */
package cn.galnevan.app.cordova.location;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.apache.cordova.LOG;

/**
 * 描述 : 高德定位SDK
 */

public class AMapLocationService implements LocationService, AMapLocationListener {
    public static final String TAG = "AMapLocationService";

    /**
     * Single shared instance, created on the first getInstance call, so every caller reads the
     * same cached fix and drives the same SDK client.
     */
    static AMapLocationService locationService;
    public static AMapLocationService getInstance() {
        if(locationService == null) {
            locationService = new AMapLocationService();
        }
        return locationService;
    }

    AMapLocationClient mAmapLocationClient;

    /**
     * Cached fix fields start at zero or null and change only in onLocationChanged on a successful
     * result.
     */
    int mType = 0;
    double mLatitude = 0.0;
    double mLongitude = 0.0;
    float mAcc = 0.0f;      //精度
    String mAddress;        //地址信息
    String mCountry;        //国家信息
    String mProvince;       //省信息
    String mCity;
    String mCityCode;
    String mDistrict;
    String mAdCode;
    String mPoiName;

    @Override
    public void onCreate(Context context) {
        // The null check keeps repeated onCreate or startService calls from building a second
        // client and listener.
        if(mAmapLocationClient == null) {
            mAmapLocationClient = new AMapLocationClient(context);
            //初始化定位参数
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            //设置定位模式为Battery_Saving低功耗模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(10000);
            //设置定位参数
            mAmapLocationClient.setLocationOption(mLocationOption);
            //设置定位监听
            mAmapLocationClient.setLocationListener(this);
        }
    }

    /**
     * 高德地图定位
     */
    @Override
    public void startService(Context context) {
        if( mAmapLocationClient == null) {
            onCreate(context);
        }
        // Updates arrive asynchronously through onLocationChanged, so getCurrentPosition called
        // right after this can still return null until the first fix lands.
        mAmapLocationClient.startLocation();
        LOG.d(TAG, "startService succeed");
    }

    /**
     * 停止高德地图定位
     */
    @Override
    public void stopService() {
        // Does nothing if the client was never created, so it can be called before startService.
        if(mAmapLocationClient != null) {
            mAmapLocationClient.stopLocation();
            LOG.d(TAG, "stopService succeed");
        }
    }

    /**
     * 获取当前位置
     */
    @Override
    public Location getCurrentPosition() {
        Location location = null;
        // A latitude and longitude of exactly 0.0 are read as no fix yet, because the fields start
        // there; before any success this returns null.
        if (mLatitude != 0.0 || mLongitude != 0.0) {
            location = new Location();
            location.setLatitude(mLatitude);
            location.setLongitude(mLongitude);
            location.setaCode(mAdCode);
            location.setAddress(mAddress);
            location.setPoi(mPoiName);
            location.setpName(mProvince);
            location.setcName(mCity);
            location.setaName(mDistrict);
        }
        return location;
    }

    /**
     * 高德定位监听器回调
     */
    @Override
    public void onLocationChanged(AMapLocation _loc) {
        if(_loc != null) {
            // Error code 0 means success. On any other code the cached fields keep the previous
            // fix, so getCurrentPosition goes on returning the last good position.
            if(_loc.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                mType = _loc.getLocationType();
                mLatitude = _loc.getLatitude();
                mLongitude = _loc.getLongitude();
                mAcc = _loc.getAccuracy();
                mCountry = _loc.getCountry();
                mProvince = _loc.getProvince();
                mCity = _loc.getCity();
                mDistrict = _loc.getDistrict();
                _loc.getStreet();
                _loc.getStreetNum();
                mCityCode = _loc.getCityCode();
                mAdCode = _loc.getAdCode();     //区域代码
                mPoiName = _loc.getPoiName();
                mAddress = _loc.getAddress();
                // Writes the whole SDK result as JSON to the error log on every successful fix.
                Log.e(TAG, JSON.toJSONString(_loc));
            } else {
                //定位失败
                Log.e("AmapError","location Error, ErrCode:"
                        + _loc.getErrorCode() + ", errInfo:"
                        + _loc.getErrorInfo());
            }
        }
    }
}
