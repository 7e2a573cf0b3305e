/*
 * Handles preview requests from the web page by switching on the request's second segment and
 * updating the activity-scoped PdfViewModel flags that OfflineFragment observes.
 */
package com.baidu.netdisk.webview.hybrid.action

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog
import com.baidu.netdisk.webview.hybrid.model.HybridRequest
import com.baidu.netdisk.webview.viewmodel.PdfViewModel
import com.baidu.netdisk.webview.viewmodel.PdfViewModelFactory

class HybridActionPreview(activity: FragmentActivity) : HybridAction(activity) {

    /**
     * Scoped to the activity, so this is the same PdfViewModel instance that OfflineFragment gets
     * from its own ViewModelProvider call.
     */
    private val pdfViewModel = ViewModelProvider(activity, PdfViewModelFactory()).get(
        PdfViewModel::class.java
    )

    override fun handle(request: HybridRequest?) {

        NetDiskLog.d("HybridActionPreview", "action HybridActionPreview param.query: ${request?.query}")
        // Nothing runs once the activity has been collected or is finishing, and a null request is
        // ignored after logging.
        activityRef.get()?.let { activity ->
            if (activity.isFinishing) {
                return
            }
            request ?: return
            val action = request.secondSegment
            when (action) {
                "closeCatalog" -> {
                    pdfViewModel.categoryState.value = false
                }
                "immersionState" -> {
                    // A null value counts as false, so the first toggle sets immersion to true and
                    // hides the bars.
                    val state = pdfViewModel.immersionState.value?.let { it } ?: false
                    pdfViewModel.immersionState.value =!state
                }
                "logSend" -> {
                    NetDiskLog.d("HybridActionPreview", "params = ${request.query}")
                }
            }
        }
    }
}
