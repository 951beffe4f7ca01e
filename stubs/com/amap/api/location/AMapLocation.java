/*
 * Stand-in for the AMap location SDK's fix: a position from the device's LocationManager with
 * the address parts its Geocoder gives, or an error code when there is no fix.
 */
package com.amap.api.location;

/**
 * Unlike AMap's class, which extends android.location.Location, this one is a plain object and has
 * none of Location's methods.
 */
public class AMapLocation {
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_NETWORK = 5;

    int errorCode;
    String errorInfo;
    int locationType;
    double latitude;
    double longitude;
    float accuracy;
    String country;
    String province;
    String city;
    String district;
    String street;
    String streetNum;
    String cityCode;
    String adCode;
    String poiName;
    String address;

    public int getErrorCode() { return errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public int getLocationType() { return locationType; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public float getAccuracy() { return accuracy; }
    public String getCountry() { return country; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getStreet() { return street; }
    public String getStreetNum() { return streetNum; }
    public String getCityCode() { return cityCode; }
    public String getAdCode() { return adCode; }
    public String getPoiName() { return poiName; }
    public String getAddress() { return address; }
}
