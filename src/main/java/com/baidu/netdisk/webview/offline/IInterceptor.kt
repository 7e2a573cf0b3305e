/*
 * Hook that may answer a WebView URL; null defers to the delegate.
 */
package com.baidu.netdisk.webview.offline

import android.webkit.WebResourceResponse
import android.webkit.WebView

interface IInterceptor {

    fun intercept(webView: WebView, url: String): WebResourceResponse?
}
