/*
 * Rebuilds the web page address from the route's encoded path, query and fragment and stores what
 * openHandle makes of it as the "url" extra.
 */
package com.torvivo.router.urlParse;

import android.net.Uri;

import com.torvivo.router.model.JumpType;
import com.torvivo.router.model.URLModel;

/**
 * A web page named by its jump type: xbapp://pop/<path>?<query> (or open, goback, home; pop
 * otherwise). It goes to the "webview" module with <path>?<query>#<fragment> as its page URL.
 */
public class UrlParsePre extends UrlParse {

    @Override
    public URLModel parseUrl(String url) {
        Uri uri = Uri.parse(url);
        URLModel urlModel = newUrlModel(url, uri, "webview", "/webview/webview", JumpType.of(uri.getHost()), JumpType.POP);
        // Leading slashes are stripped: the path /pages/a.html with the query x=1 becomes
        // "pages/a.html?x=1".
        String page = uri.getEncodedPath() == null ? "" : uri.getEncodedPath().replaceFirst("^/+", "");
        // The encoded forms are used, so escapes such as %20 pass through unchanged.
        if (uri.getEncodedQuery() != null) {
            page = page + "?" + uri.getEncodedQuery();
        }
        if (uri.getEncodedFragment() != null) {
            page = page + "#" + uri.getEncodedFragment();
        }
        urlModel.getExtras().putString("url", openHandle(page, urlModel));
        return urlModel;
    }
}
