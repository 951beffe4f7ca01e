/*
 * Query-string helper that adds a parameter only when it is missing.
 */
package com.torvivo.busapp.common;

import android.net.Uri;

public class UriHelper {

    /**
     * Appends key=value to url's query ("?" or "&"), before any fragment, unless uri already has
     * that parameter; an existing value is kept.
     */
    public static String addDefaultUrlParameter(Uri uri, String url, String key, String value) {
        // The check reads uri while the append edits url, so uri must be the parse of url.
        if (uri.getQueryParameter(key) != null) {
            return url;
        }
        int hash = url.indexOf("#") < 0 ? url.length() : url.indexOf("#");
        String query = url.substring(0, hash);
        // Example: "a.html?x=1#top" with k and v gives "a.html?x=1&k=v#top". Key and value are
        // appended unencoded.
        return query + (query.indexOf("?") < 0 ? "?" : "&") + key + "=" + value + url.substring(hash);
    }
}
