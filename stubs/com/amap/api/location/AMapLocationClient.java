/*
 * Stand-in for the AMap location client. The served SDK needs AMap's cloud and a device, so this
 * one reads the device's LocationManager (the best last known fix) and its Geocoder (address
 * parts) and reports them to the listener on the main thread, at once and then at the option's
 * interval; with no fix it reports an error code.
 */
package com.amap.api.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
            handler.postDelayed(this, option.interval);
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    @SuppressLint("MissingPermission")
    AMapLocation locate() {
        AMapLocation result = new AMapLocation();
        Location best = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : lm.getProviders(true)) {
                Location fix = lm.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            }
        } catch (SecurityException e) {
            result.errorInfo = e.getMessage();
        }
        if (best == null) {
            result.errorCode = AMapLocation.ERROR_CODE_FAILURE_LOCATION;
            if (result.errorInfo == null) {
                result.errorInfo = "no location fix";
            }
            return result;
        }
        // These are the device's own coordinates as LocationManager gives them, while AMap's SDK
        // reports positions in China in the GCJ-02 system, so a point here can sit apart from the
        // one AMap would report.
        result.latitude = best.getLatitude();
        result.longitude = best.getLongitude();
        result.accuracy = best.getAccuracy();
        result.locationType = LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_NETWORK;
        try {
            List<Address> found = new Geocoder(context).getFromLocation(result.latitude, result.longitude, 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                result.country = a.getCountryName();
                result.province = a.getAdminArea();
                result.city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
                result.district = a.getSubLocality();
                result.street = a.getThoroughfare();
                result.streetNum = a.getSubThoroughfare();
                result.poiName = a.getFeatureName();
                result.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                if (a.getExtras() != null) {
                    result.cityCode = a.getExtras().getString("citycode");
                    result.adCode = a.getExtras().getString("adcode");
                }
            }
        } catch (Exception e) {
            result.errorInfo = "geocoder: " + e.getMessage();
        }
        return result;
    }
}
