/*
 * Wraps another WebViewClient and forwards every callback to it, except resource requests, which
 * it first offers to an offline-package interceptor. The interceptor is built once in init from a
 * manifest.json inside a directory path read from GlobalConfig. If the path or the manifest is
 * missing, no interceptor exists and every request goes straight to the delegate. Both
 * shouldInterceptRequest overloads follow the same order: interceptor first, then the delegate
 * when the interceptor returns null. The other overrides only pass their arguments through, so the
 * delegate keeps full control of navigation, errors, SSL and authentication.
 */
package com.baidu.netdisk.webview.offline

import android.app.Activity
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Message
import android.view.KeyEvent
import android.webkit.ClientCertRequest
import android.webkit.HttpAuthHandler
import android.webkit.RenderProcessGoneDetail
import android.webkit.SafeBrowsingResponse
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.baidu.netdisk.config.GlobalConfig
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog
import com.baidu.netdisk.webview.offline.parser.ManifestParser
import java.io.File

class OfflineWebViewClient(
    private val activity: Activity,
    private val delegate: WebViewClient
) : WebViewClient() {

    /**
     * Null when the offline directory or its manifest is unavailable; the interception overloads
     * then always fall back to the delegate.
     */
    private var interceptor: IInterceptor? = null

    init {
        // The path may be null; the check below then skips the interceptor whatever the parser
        // returns.
        val offlineDir = GlobalConfig.getInstance().getString("key_offline_pdf_dir_path")

        ManifestParser()
        val manifest = ManifestParser.parseManifest(File(offlineDir, "manifest.json"))
        NetDiskLog.d(
            "FastWebViewClient",
            "H5Offline rootPath $offlineDir ,manifest.name  ${manifest?.name}"
        )

        // An interceptor is created only with both a directory and a parsed manifest; otherwise it
        // stays null for this client's lifetime.
        if (manifest != null && offlineDir != null)
            interceptor = OfflinePackageInterceptor(
                activity,
                offlineDir,
                manifest
            )
    }

    /**
     * Pure pass-through: the delegate's behavior is used unchanged.
     */
    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        delegate.doUpdateVisitedHistory(view, url, isReload)
    }

    override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message?) {
        delegate.onFormResubmission(view, dontResend, resend)
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        delegate.onLoadResource(view, url)
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        delegate.onPageCommitVisible(view, url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        delegate.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        delegate.onPageStarted(view, url, favicon)
    }

    override fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest?) {
        delegate.onReceivedClientCertRequest(view, request)
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        delegate.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        delegate.onReceivedError(view, request, error)
    }

    override fun onReceivedHttpAuthRequest(
        view: WebView?,
        handler: HttpAuthHandler?,
        host: String?,
        realm: String?
    ) {
        delegate.onReceivedHttpAuthRequest(view, handler, host, realm)
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        delegate.onReceivedHttpError(view, request, errorResponse)
    }

    override fun onReceivedLoginRequest(view: WebView?, realm: String?, account: String?, args: String?) {
        delegate.onReceivedLoginRequest(view, realm, account, args)
    }

    /**
     * SSL errors are left entirely to the delegate, which decides whether to proceed or cancel
     * through the handler.
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        delegate.onReceivedSslError(view, handler, error)
    }

    /**
     * The delegate's boolean is returned as is; under WebView's contract, false means the app
     * process will be terminated.
     */
    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean =
        delegate.onRenderProcessGone(view, detail)


    override fun onSafeBrowsingHit(view: WebView?, request: WebResourceRequest?, threatType: Int, callback: SafeBrowsingResponse?) {
        delegate.onSafeBrowsingHit(view, request, threatType, callback)
    }

    override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
        delegate.onScaleChanged(view, oldScale, newScale)
    }

    override fun onTooManyRedirects(view: WebView?, cancelMsg: Message?, continueMsg: Message?) {
        delegate.onTooManyRedirects(view, cancelMsg, continueMsg)
    }

    override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
        delegate.onUnhandledKeyEvent(view, event)
    }

    /**
     * Overload that takes a request object. A null request or URL skips the interceptor; otherwise
     * the URL string is offered to it, and a null answer falls back to the delegate. A null result
     * overall lets WebView load the resource normally.
     */
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest?): WebResourceResponse? {
        if (request == null || request.url == null) {
            return delegate.shouldInterceptRequest(view, request)
        }
        val url = request.url.toString()
        NetDiskLog.d("H5Offline", "Target 21 FastWebViewClient shouldInterceptRequest is $url, originUrl is ${request.url}, interceptor is $interceptor")
        val response = interceptor?.intercept(view, url)
            ?: delegate.shouldInterceptRequest(view, request)
        // hasLocal is true whenever either the interceptor or the delegate produced a response.
        NetDiskLog.d("FastWebViewClient", "url ${request.url} hasLocal:${response != null}")
        return response
    }

    /**
     * Older string overload, handled the same way; a null or empty URL goes straight to the
     * delegate.
     */
    override fun shouldInterceptRequest(view: WebView, url: String?): WebResourceResponse? {
        if (url.isNullOrEmpty()) {
            return delegate.shouldInterceptRequest(view, url)
        }
        NetDiskLog.d("H5Offline", "FastWebViewClient shouldInterceptRequest is $url, interceptor is $interceptor")
        val response = interceptor?.intercept(view, url) ?: delegate.shouldInterceptRequest(view, url)
        NetDiskLog.d("FastWebViewClient", "url $url hasLocal:${response != null}")
        return response
    }

    override fun shouldOverrideKeyEvent(view: WebView?, event: KeyEvent?): Boolean =
        delegate.shouldOverrideKeyEvent(view, event)


    /**
     * Navigation decisions are never routed through the interceptor.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean =
        delegate.shouldOverrideUrlLoading(view, request)


    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean =
        delegate.shouldOverrideUrlLoading(view, url)
}
