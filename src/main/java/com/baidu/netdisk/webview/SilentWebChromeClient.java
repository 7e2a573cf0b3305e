/*
 * WebChromeClient whose JavaScript alert, confirm and prompt hooks all return false, so each
 * dialog goes to the WebView's default handling instead of being consumed or answered here.
 */
package com.baidu.netdisk.webview;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 不会屏蔽JS消息输出的WebChromeClient
 */

public final class SilentWebChromeClient extends WebChromeClient {

    public SilentWebChromeClient() {
        super();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Returning true would oblige this client to confirm or cancel the result itself.
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }
}
