package com.baidu.netdisk.webview

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.baidu.netdisk.webview.hybrid.action.HybridActionManager
import com.baidu.netdisk.webview.hybrid.action.HybridActionPreview
import com.baidu.netdisk.webview.hybrid.action.IActionManager
import com.baidu.netdisk.webview.hybrid.call.JsBridgeCaller
import com.baidu.netdisk.webview.hybrid.parser.UriParamParser
import com.baidu.netdisk.webview.offline.OfflineWebViewClient
import com.baidu.netdisk.webview.viewmodel.HybridCallViewModel
import com.baidu.netdisk.webview.viewmodel.HybridCallViewModelFactory

/**
 * Shows the page of the WebViewInfo in the arguments ("key_web_view_info"). Resources of the
 * offline package are served by OfflineWebViewClient. The page calls native code by loading a
 * hybrid URL (any scheme but http, https and file): its authority names the action
 * ("preview_..."), its path the method, and the "params" query the arguments. Responses from
 * HybridCallViewModel go back to the page through JsBridgeCaller. The page may open other pages
 * only on the action manager's allowed domains.
 */
class WebViewFragment : Fragment() {

    private var webView: WebView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return WebView(requireContext()).also { webView = it }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        val webView = view as WebView
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webChromeClient = SilentWebChromeClient()

        val actionManager = HybridActionManager()
        actionManager.actions[ACTION_PREVIEW] = HybridActionPreview(activity)
        webView.webViewClient = OfflineWebViewClient(activity, HybridWebViewClient(actionManager))

        ViewModelProvider(activity, HybridCallViewModelFactory()).get(HybridCallViewModel::class.java)
            .actionLiveData.observe(viewLifecycleOwner, Observer { response ->
                response?.let { JsBridgeCaller.send(webView, it) }
            })

        @Suppress("DEPRECATION")
        arguments?.getParcelable<WebViewInfo>("key_web_view_info")?.let { webView.loadUrl(it.url) }
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    /**
     * Hands hybrid URLs to their action, keeps pages on allowed domains in the view and refuses
     * the others.
     */
    private class HybridWebViewClient(private val actionManager: IActionManager) : WebViewClient() {

        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:")) {
                return !actionManager.checkUrlDomain(url)
            }
            val request = UriParamParser.parseRequest(url)
            request?.action?.let { actionManager.chooseHybridAction(it.name)?.handle(request) }
            return true
        }
    }

    companion object {
        const val ACTION_PREVIEW = "preview"
    }
}
