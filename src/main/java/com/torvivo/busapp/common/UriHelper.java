package com.torvivo.busapp.common;

import android.net.Uri;

public class UriHelper {

    /**
     * Appends key=value to url ("?" or "&") unless uri already has that parameter; an existing
     * value is kept.
     */
    public static String addDefaultUrlParameter(Uri uri, String url, String key, String value) {
        if (uri.getQueryParameter(key) != null) {
            return url;
        }
        return url + (url.indexOf("?") < 0 ? "?" : "&") + key + "=" + value;
    }
}
