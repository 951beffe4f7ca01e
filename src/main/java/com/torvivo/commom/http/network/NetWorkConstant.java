/*
 * Keeps the chosen API base address in settings under the key "api": setNetApi looks a name up as
 * a public String field of com.torvivo.app.NetConstant by reflection and stores its value, and
 * getNetApi reads it back, with both falling back to DefaultApi.
 */
package com.torvivo.commom.http.network;

import android.content.Context;

import com.torvivo.commom.BuildConfig;
import com.torvivo.commom.user.MainSetting;

import java.lang.reflect.Field;

public class NetWorkConstant {
    /**
     * 设置默认配置；
     */
    public static String NewWorkApi = BuildConfig.BASE_URL;
    private static String DefaultApi = "https://service.example/city-api/";

    private static String API_KEY = "api";


    public static void setNetApi(Context mContext, String api) {
        try {
            Class netCl = Class.forName("com.torvivo.app.NetConstant");
            Field f = netCl.getField(api);
            // The field is read as a static field, so the object passed to get is ignored; a
            // missing class, a missing field or a non-String value all end in the catch below.
            MainSetting.setValue(mContext, API_KEY, (String) f.get(new String()));
        } catch (Exception e) {
            e.printStackTrace();
            MainSetting.setValue(mContext, API_KEY, DefaultApi);
        }
    }

    public static String getNetApi(Context mContext) {
        return MainSetting.getValue(mContext, API_KEY, DefaultApi);
    }

}
