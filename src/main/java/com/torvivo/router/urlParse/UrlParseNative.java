/*
 * Splits a native route into its module, the first path segment, and its module URL, the whole
 * path: /home/home gives the module "home". The last argument is the type used when option names
 * none.
 */
package com.torvivo.router.urlParse;

import android.net.Uri;

import com.torvivo.router.model.JumpType;
import com.torvivo.router.model.URLModel;

import java.util.List;

/**
 * A native page: xbapp://HOST/<module>/<page>?option=open|pop|goback|home&... (open when no
 * option is given).
 */
public class UrlParseNative extends UrlParse {

    @Override
    public URLModel parseUrl(String url) {
        Uri uri = Uri.parse(url);
        List<String> segments = uri.getPathSegments();
        // A URL with no path gives a null module.
        return newUrlModel(url, uri, segments.isEmpty() ? null : segments.get(0), uri.getPath(),
                JumpType.of(uri.getQueryParameter("option")), JumpType.OPEN);
    }
}
