/*
 * Loads a JSON route table from an asset into a map from module name to its route entries; the
 * whole file is read into memory and then parsed with fastjson.
 */
package com.torvivo.router.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.torvivo.router.model.RouteClassInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Reads the route table from the assets.
 */
public class AssertUtils {

    /**
     * The table in assets/routePath: {"module": [{"url": "/module/page", "aclass": "Activity"}]}.
     */
    public static Map<String, List<RouteClassInfo>> getArouteInfo(Context context, String routePath) {
        try {
            InputStream in = context.getAssets().open(routePath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads in 4 KB chunks until read reports the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            // The bytes are decoded as UTF-8 only once all of them are read, so a multi-byte
            // character split across two chunks stays whole.
            return JSON.parseObject(out.toString("UTF-8"), new TypeReference<Map<String, List<RouteClassInfo>>>() {
            });
        } catch (IOException e) {
            // A missing or unreadable asset becomes an unchecked exception that carries the path
            // and the cause.
            throw new IllegalArgumentException("route table " + routePath, e);
        }
    }
}
