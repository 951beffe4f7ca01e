/*
 * Callback contract with one method per error kind, each given the web view that failed.
 */
package com.torvivo.commom.commom;

import android.webkit.WebView;

/**
 * Shows the app's error pages in a web view: page not found, loading timed out, no network.
 */
public interface WebCommomManager {
    void onReceivedError404(WebView mWebView);

    void onReceivedErrorTimeout(WebView mWebView);

    void onReceivedErrorNet(WebView mWebView);
}
