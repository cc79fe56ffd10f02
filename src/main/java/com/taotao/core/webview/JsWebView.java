/*
 * A WebView that, while being constructed, runs JsBridgeInstaller on itself and exposes a new
 * JsBridge object to page scripts under the name JsInterface.
 */
package com.taotao.core.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Js桥接
 */

public class JsWebView extends WebView {

    public JsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBridge();
    }

    private void initBridge() {
        JsBridgeInstaller.install(this);
        addJsInterface(new JsBridge());
    }

    public void addJsInterface(JsBridge bridge) {
        addJavascriptInterface(bridge, "JsInterface");
    }
}
