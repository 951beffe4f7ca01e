/*
 * Routes to the webview module, using the route's own path as the module URL and the "url" query
 * parameter as the page address.
 */
package com.torvivo.router.urlParse;

import android.net.Uri;

import com.torvivo.router.model.JumpType;
import com.torvivo.router.model.URLModel;

/**
 * A web page: xbapp://HOST/webview/webview?option=...&url=<page>. The page URL (the "url"
 * extra) gets the parameters its jump type asks for.
 */
public class UrlParseWeb extends UrlParse {

    @Override
    public URLModel parseUrl(String url) {
        Uri uri = Uri.parse(url);
        URLModel urlModel = newUrlModel(url, uri, "webview", uri.getPath(),
                JumpType.of(uri.getQueryParameter("option")), JumpType.OPEN);
        // getQueryParameter returns the decoded value; without a "url" parameter no extra is set.
        String page = uri.getQueryParameter("url");
        if (page != null) {
            urlModel.getExtras().putString("url", openHandle(page, urlModel));
        }
        return urlModel;
    }
}
