/*
 * Turns a page URL into a Fragment. build makes relative paths absolute through ResourceApi, then
 * picks a PageLayout: a network-problem page when offline and not whitelisted, a JSON layout file
 * found beside a local page, a plain web page for http(s) or existing local files, or an error
 * page. buildFragment then creates the fragment class named by the layout's style by reflection
 * and hands it the layout. Failures become layouts that load 404.html or network_problem.html from
 * the assets.
 */
package cn.galnevan.app.fragment;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;

import cn.galnevan.app.fragment.layout.PageLayout;
import cn.galnevan.app.fragment.layout.URLParmeter;
import cn.galnevan.app.fragment.layout.WebViewLayout;
import cn.galnevan.app.resource.ResourceApi;
import cn.galnevan.utils.StreamUtils;
import cn.galnevan.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.ta.utdid2.android.utils.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Properties;

import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.LOG;
import org.apache.cordova.Whitelist;

public class FragmentFactory {
    public static final String TAG = "FragmentFactory";
    /**
     * Both styles name the same fragment class, which buildFragment loads by this name.
     */
    public static final String DEFAULT_STYLE = "cn.galnevan.app.fragment.SimplePageFragment";
    public static final String HTTP_PAGE_STYLE = "cn.galnevan.app.fragment.SimplePageFragment";
    public static final String NOT_FOUND_PAGE_URL = "file:///android_asset/www/404.html";
    public static final String NETWORK_NOT_WORK_PAGE_URL = "file:///android_asset/www/network_problem.html";

    ResourceApi resourceApi;
    Context mContext;
    /**
     * Optional; when unset, isWhiteListUrl accepts every URL, so the offline page is never chosen.
     */
    Whitelist mLocalWhiteList;

    public FragmentFactory(Context ctx) {
        mContext = ctx;
        resourceApi = new ResourceApi(ctx);
    }

    public void setLocalWhiteList(Whitelist whiteList) {
        this.mLocalWhiteList = whiteList;
    }

    protected boolean isWhiteListUrl(String url) {
        if (this.mLocalWhiteList != null) {
            return this.mLocalWhiteList.isUrlWhiteListed(url);
        } else {
            return true;
        }
    }

    public Fragment build(String url) {
        if (url.indexOf(":") < 0 || url.indexOf(":") > 12) {
            url = resourceApi.getAbsolutePath(url, null);
        }
        LOG.d(TAG, "build:" + url);

        Uri uri = Uri.parse(url);
        int uriType = CordovaResourceApi.getUriType(uri);

        PageLayout pageLayout = null;


        // Checked before the URI type, so an offline, non-whitelisted URL gets the network page
        // whatever its scheme.
        if (!NetworkUtils.isConnected(this.mContext) && !isWhiteListUrl(url)) {
            pageLayout = createNetWorkNotResponesPage(url);
        } else {
            switch (uriType) {
                case CordovaResourceApi.URI_TYPE_FILE:
                case CordovaResourceApi.URI_TYPE_ASSET: {
                    String filePath = url;
                    int index = url.indexOf("?");
                    if (index > 0) {
                        filePath = url.substring(0, index);
                    }
                    // A null here means no config file could be opened; a config that fails to
                    // parse already yields an error layout, so the existence check is skipped.
                    pageLayout = loadConfigPageLayout(filePath);
                    if (pageLayout == null) {
                        if (fileExist(filePath)) {
                            pageLayout = createPageLayout(HTTP_PAGE_STYLE, url);
                        } else {
                            pageLayout = createNotFoundPage(url);
                        }
                    }
                    break;
                }

                case CordovaResourceApi.URI_TYPE_HTTP:
                case CordovaResourceApi.URI_TYPE_HTTPS:
                    pageLayout = createPageLayout(HTTP_PAGE_STYLE, url);
                    break;
                default:
                    pageLayout = createErrorPageLayout(String.format("INVALID_URL(%s)", url));
                    break;
            }
        }

        // The URI of the requested URL, not of any error page chosen above, is what gets merged
        // into the layout.
        pageLayout = URLParmeter.mergePageLayout(uri, pageLayout);

        return buildFragment(pageLayout);
    }

    /**
     * Existence is tested by opening and closing a stream; only an IOException counts as missing.
     */
    protected boolean fileExist(String filePath) {
        boolean exist = false;
        try {
            Uri uri = Uri.parse(filePath);
            InputStream in = resourceApi.openInputStream(uri);
            in.close();
            exist = true;
        } catch (IOException e) {
        }
        return exist;

    }

    /**
     * Returns null when the config can't be opened or read, and an INVALID_LAYOUT_FILE error
     * layout when its JSON can't be parsed.
     */
    protected PageLayout loadConfigPageLayout(String url) {
        String configPath = getPageConfigFile(url);
        InputStream in = null;
        PageLayout pageLayout = null;
        String streamBody = null;
        try {
            in = resourceApi.openInputStream(Uri.parse(configPath));
            streamBody = StreamUtils.readFromStream(in);
            pageLayout = JSON.parseObject(streamBody, PageLayout.class);
            // On success the stream is closed here and the variable cleared, so the finally block
            // closes it only when an exception came first.
            in.close();
            in = null;
        } catch (IOException e) {
            pageLayout = null;
        } catch (JSONException e) {
            LOG.e(TAG, "\n==================================" + "\n配置文件解析异常\nLOAD URL:" + url + "\nLOAD ConfigFile:" + configPath + "\n" + streamBody + "==================================");
            LOG.e(TAG, "JSONException", e);
            pageLayout = createErrorPageLayout(String.format("INVALID_LAYOUT_FILE(%s):", configPath));
        } finally {
            if (in != null) {
                closeInputStream(in);
            }
        }
        return pageLayout;
    }

    protected Fragment buildFragment(PageLayout pageLayout) {
        Fragment fragment = null;
        String style = pageLayout.getStyle();
        // Relative web URLs from a config file are made absolute; unlike build, any URL without a
        // colon counts as relative here.
        if (pageLayout.getWebView() != null && pageLayout.getWebView().getUrl() != null) {
            String webUrl = pageLayout.getWebView().getUrl();
            if (webUrl.indexOf(":") < 0) {
                webUrl = resourceApi.getAbsolutePath(webUrl, null);
                pageLayout.getWebView().setUrl(webUrl);
            }
        }

        try {
            // A missing style falls back to DEFAULT_STYLE and is written back into the layout.
            if (style == null) {
                style = DEFAULT_STYLE;
                pageLayout.setStyle(style);
            }
            // The style must name a LayoutFragment subclass with a public no-argument constructor.
            // Any exception while loading or creating it, such as an unknown class name, becomes
            // an INVALID_STYLE error page.
            Class<?> fragmentClass = Class.forName(style);
            if (LayoutFragment.class.isAssignableFrom(fragmentClass)) {
                LayoutFragment layoutFragment = (LayoutFragment) fragmentClass.newInstance();
                layoutFragment.setPageLayout(pageLayout);
                // The fragment returned is the one getFragment gives back after the layout has
                // been set.
                fragment = layoutFragment.getFragment();
            } else {
                Log.e(TAG, "buildFragment invalid style:" + style);
                //invalid style
                fragment = buildErrorPage(String.format("INVALID_STYLE(%s):", style));
            }
        } catch (Exception e) {

            StringBuilder sb = new StringBuilder();
            sb.append("\n==================================");
            sb.append("\nFragment 构建失败");
            sb.append("\nStyle:").append(style);
            if (pageLayout.getWebView() != null) {
                sb.append("\nLOAD URL:").append(pageLayout.getWebView().getUrl());
            }
            LOG.e(TAG, sb.toString());
            LOG.e(TAG, "", e);
            sb.append("==================================");
            //invalid style
            fragment = buildErrorPage(String.format("INVALID_STYLE(%S)", style));
        }
        return fragment;
    }

    protected PageLayout createPageLayout(String style, String url) {
        PageLayout pageLayout = new PageLayout();
        pageLayout.setStyle(style);
        WebViewLayout webViewLayout = new WebViewLayout();
        webViewLayout.setUrl(url);
        pageLayout.setWebView(webViewLayout);
        return pageLayout;
    }

    protected PageLayout createErrorPageLayout(String reason) {
        // The reason is URL-encoded, so a "&", "#" or space in it stays part of the text.
        String loadUrl = NOT_FOUND_PAGE_URL.concat("?txt=").concat(Uri.encode(reason));
        return createPageLayout(DEFAULT_STYLE, loadUrl);
    }

    public PageLayout createNotFoundPage(String url) {
        String reason = null;
        try {
            // The URL is decoded first and then the whole reason is encoded, so "a%20b.html"
            // appears as "a b.html" and is not encoded twice. A URL that can't be decoded, such
            // as one with a lone "%", is encoded as it is.
            url = URLDecoder.decode(url, "utf-8");
            // URLEncoder writes a space as "+", while the fallback Uri.encode writes %20.
            reason = URLEncoder.encode(String.format("FILE_NOT_FOUND(%s)", url), "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            reason = Uri.encode(String.format("FILE_NOT_FOUND(%s)", url));
        }
        LOG.d(TAG, reason);
        String loadUrl = NOT_FOUND_PAGE_URL.concat("?txt=").concat(reason);
        return createPageLayout(DEFAULT_STYLE, loadUrl);
    }

    //创建显示无网络的页面布局
    public PageLayout createNetWorkNotResponesPage(String url) {
        String reason = null;
        try {
            url = URLDecoder.decode(url, "utf-8");
            reason = URLEncoder.encode(String.format("Notwrok Problem(%s)", url), "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            reason = String.format("Notwrok Problem(%s)", url);
        }
        LOG.d(TAG, reason);
        // The reason is only logged; the network page gets whatever getUrlParams extracts from the
        // decoded URL instead.
        String urlparams = StringUtils.getUrlParams(url);
        String loadUrl = NETWORK_NOT_WORK_PAGE_URL.concat(urlparams);
        PageLayout pageLayout = createPageLayout(DEFAULT_STYLE, loadUrl);
        // The decoded URL is stored as the original URL next to the touchReload flag, so the
        // layout still records which page was requested.
        pageLayout.getWebView().setTouchReload(true);
        pageLayout.getWebView().setOriginalUrl(url);
        return pageLayout;
    }

    protected void closeInputStream(InputStream inputStream) {
        try {
            inputStream.close();
        } catch (IOException e) {
        }
    }

    /**
     * Maps a page path to its layout file. "www/a.html" becomes "www/a.json", and "www/v1.2/page",
     * whose dot lies before the last slash, becomes "www/v1.2/page.json". A path already ending in
     * ".json" is returned as is.
     */
    protected String getPageConfigFile(String url) {
        if (!url.endsWith(".json")) {
            int lastDot = url.lastIndexOf('.');
            if (lastDot > url.lastIndexOf('/')) {
                url = url.substring(0, lastDot).concat(".json");
            } else {
                url = url.concat(".json");
            }
        }
        return url;
    }

    public Fragment buildNetDisablePage(String url, Properties props) {
        return null;
    }

    /**
     * Creates SimplePageFragment directly instead of by reflection, so building the error page
     * cannot fail on its style.
     */
    public Fragment buildErrorPage(String reason) {
        PageLayout pageLayout = createErrorPageLayout(reason);
        SimplePageFragment errorFragment = new SimplePageFragment();
        errorFragment.setPageLayout(pageLayout);
        return errorFragment;
    }
}
