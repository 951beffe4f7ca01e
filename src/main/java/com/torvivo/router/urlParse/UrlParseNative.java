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
        URLModel urlModel = new URLModel();
        urlModel.setUrl(url);
        urlModel.setModuleName(segments.isEmpty() ? null : segments.get(0));
        urlModel.setModuleUrl(uri.getPath());
        JumpType type = JumpType.of(uri.getQueryParameter("option"));
        urlModel.setJumpType(type != null ? type : JumpType.OPEN);
        setUrlModel(uri, urlModel);
        addExtrasParams(uri, urlModel);
        urlModel.getExtras().putString("origin_url", url);
        jumpAnimator(urlModel.getJumpType(), urlModel);
        return urlModel;
    }
}
