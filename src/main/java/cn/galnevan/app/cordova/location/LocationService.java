package cn.galnevan.app.cordova.location;

import android.content.Context;

/**
 * 描述 : 地址服务接口
 */

public interface LocationService {
    /**
     * 创建定位服务
     */
    void onCreate(Context context);

    /**
     * 开启定位服务
     */
    void startService(Context context);

    /**
     * 停止定位服务
     */
    void stopService();

    /**
     * 获取当前位置
     */
    Location getCurrentPosition();
}
