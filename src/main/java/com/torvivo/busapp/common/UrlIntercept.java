/*
 * Decides whether a URL is handed to the app's router.
 */
package com.torvivo.busapp.common;

import android.content.Context;

import com.torvivo.router.route.XbRoute;

/**
 * URLs the app opens itself rather than in its browser.
 */
public class UrlIntercept {

    /** An xbapp:// URL goes to the router and is consumed (true); any other URL is not (false). */
    public static boolean urlIntercept(String url, Context context) {
        if (url == null || !url.startsWith("xbapp://")) {
            return false;
        }
        // The prefix check is case-sensitive. The whole URL, scheme included, goes to XbRoute to
        // build and open.
        XbRoute.getInstance().build(url).navigation(context);
        return true;
    }
}
