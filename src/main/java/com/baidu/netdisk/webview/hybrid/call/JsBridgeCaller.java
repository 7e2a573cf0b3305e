/*
 * Delivers an ICallEntity's JSON string to the page by calling JSBridge._handleMessageFromNative
 * with that string as a single-quoted argument. It uses evaluateJavascript on API 19 and above,
 * and a javascript: URL on older versions.
 */
package com.baidu.netdisk.webview.hybrid.call;

import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * Native发到JS的请求。
 */
public final class JsBridgeCaller {

   public static void send(WebView wv, ICallEntity src) {
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
           // The callback ignores the script's return value.
           wv.evaluateJavascript("JSBridge._handleMessageFromNative('" + escapeForJsString(src.getRequestString()) + "')", new ValueCallback<String>() {
               @Override
               public void onReceiveValue(String value) {
               }
           });
       } else {
           wv.loadUrl("javascript:JSBridge._handleMessageFromNative('" + escapeForJsString(src.getRequestString()) + "')");
       }
   }

   // escapes backslashes and single quotes so the text stays one single-quoted JS string
   private static String escapeForJsString(String value) {
       if (value == null) {
           return null;
       }
       // Backslashes must be doubled first: it's becomes it\'s, whereas escaping quotes first
       // would have the added backslash doubled to \\ and end the string early.
       return value.replace("\\", "\\\\").replace("'", "\\'");
   }
}
