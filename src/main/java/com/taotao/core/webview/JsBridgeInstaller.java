/*
 * Turns on JavaScript in the given WebView's settings; nothing else about the WebView changes.
 */
package com.taotao.core.webview;

import android.webkit.WebView;

/**
 * Turns JavaScript on, so the page can call the bridge that JsWebView adds.
 */
public class JsBridgeInstaller {

    public static void install(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
    }
}
