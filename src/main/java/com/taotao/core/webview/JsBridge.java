package com.taotao.core.webview;

/**
 * Js桥接
 */

public class JsBridge {
}
