/*
 * Hosts the web view and the offline PDF chrome, each fragment in its own container, and when
 * destroyed reports how long the preview was open.
 */
package com.baidu.netdisk.webview.offline

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.apaas.preview.R
import com.baidu.netdisk.ApaasBase
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.webview.WebViewFragment
import com.baidu.netdisk.webview.WebViewInfo

class PreviewWebViewActivity : FragmentActivity() {

    /**
     * Set when the activity object is constructed, just before onCreate.
     */
    private val startTime = System.currentTimeMillis()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.apaas_webview_activity)
        val webViewFragment = WebViewFragment()
        webViewFragment.arguments = intent.extras
        // Both fragments get the same intent extras and are swapped in by one transaction;
        // commitAllowingStateLoss lets it commit even after state is saved.
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.apaas_webview_content, webViewFragment, webViewFragment.tag)

            val pdfFragment = OfflineFragment()
            pdfFragment.arguments = intent.extras
            replace(R.id.pdf_content, pdfFragment, pdfFragment.tag)

        }.commitAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Sent only when the intent carries a WebViewInfo; duration is in whole seconds by integer
        // division, so 5999 ms reports 5.
        intent?.getParcelableExtra<WebViewInfo>("key_web_view_info")?.let { webViewInfo ->
            val duration = (System.currentTimeMillis() - startTime) / 1000
            // The app id falls back to an empty string when no account info is available.
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                "pdf_preview_detail",
                "1",
                ApaasBase.getInstance().accountInfo?.appId ?: "",
                webViewInfo.reportName,
                "$duration",
                "${webViewInfo.reportStatus}",
                "${webViewInfo.reportType}"
            )
        }
    }
}
