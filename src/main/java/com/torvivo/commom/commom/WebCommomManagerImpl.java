/*
 * Handles three kinds of page-load failure by pointing the given WebView at a bundled error page
 * under the app's www assets, each loaded with the same query string.
 */
package com.torvivo.commom.commom;

import android.webkit.WebView;

public class WebCommomManagerImpl implements WebCommomManager {
    @Override
    public void onReceivedError404(WebView mWebView) {
        mWebView.loadUrl("file:///android_asset/www/404.html?_tv=true&_rv=false&_abs=true&_bbv=true&_im=true");
    }

    @Override
    public void onReceivedErrorTimeout(WebView mWebView) {
        mWebView.loadUrl("file:///android_asset/www/loading_problem.html?_tv=true&_rv=false&_abs=true&_bbv=true&_im=true");
    }

    @Override
    public void onReceivedErrorNet(WebView mWebView) {
        mWebView.loadUrl("file:///android_asset/www/network_problem.html?_tv=true&_rv=false&_abs=true&_bbv=true&_im=true");
    }
}
