/*
 * Draws the PDF preview's title and bottom bars and keeps them in step with the activity-scoped
 * PdfViewModel. Opening the directory sets categoryState to true. Its observer copies that value
 * into immersionState and, when it is true, posts a catalogClick response to HybridCallViewModel.
 * The immersionState observer then hides or shows both bars, so HybridActionPreview's closeCatalog
 * and immersionState requests move the same bars.
 */
package com.baidu.netdisk.webview.offline

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.apaas.preview.R
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog
import com.baidu.netdisk.webview.WebViewInfo
import com.baidu.netdisk.webview.hybrid.call.HybridResponse
import com.baidu.netdisk.webview.viewmodel.HybridCallViewModel
import com.baidu.netdisk.webview.viewmodel.HybridCallViewModelFactory
import com.baidu.netdisk.webview.viewmodel.PdfViewModel
import com.baidu.netdisk.webview.viewmodel.PdfViewModelFactory
import org.json.JSONObject

class OfflineFragment : Fragment() {

    private var pdfViewModel: PdfViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.offline_gragment, container, false)

        // Title, back and directory wiring happen only when the activity's intent carries a
        // WebViewInfo; the fragment's own arguments are not read.
        activity?.intent?.getParcelableExtra<WebViewInfo>("key_web_view_info")?.let {
            with(rootView.findViewById<TextView>(R.id.tv_title)) {
                text = it.title
            }

            rootView.findViewById<View>(R.id.iv_back).setOnClickListener {
                activity?.finish()
            }

            rootView.findViewById<View>(R.id.cl_to_directory).setOnClickListener {
                // Reads the field at click time, so it sees the ViewModel assigned further down.
                pdfViewModel?.let { viewModel ->
                    viewModel.categoryState.value = true
                    NetDiskLog.d("OfflineFragment", "click directory")
                }
            }
        }

        // 初始化ViewModel
        activity?.let { activity ->
            pdfViewModel = ViewModelProvider(
                activity,
                PdfViewModelFactory()
            )
                .get(PdfViewModel::class.java)
            // Both flags are reset before observing, so each new view starts with the bars visible
            // and the catalog closed; LiveData delivers this false value to the new observers.
            pdfViewModel?.let { viewModel ->
                viewModel.categoryState.value = false
                viewModel.immersionState.value = false
                // Observers are bound to the view's lifecycle, so they go away with the view.
                viewModel.categoryState.observe(viewLifecycleOwner, Observer {
                    it?.let {
                        NetDiskLog.d("OfflineFragment", "categoryState = $it")
                        // Example: a directory click sets categoryState to true, which sets
                        // immersionState to true and hides both bars; a later false shows them
                        // again.
                        viewModel.immersionState.value = it
                        if (it) {
                            val hybridCallViewModel = ViewModelProvider(
                                activity,
                                HybridCallViewModelFactory()
                            )
                                .get(HybridCallViewModel::class.java)
                            hybridCallViewModel.actionLiveData.value = HybridResponse(
                                "catalogClick",
                                "",
                                JSONObject()
                            )
                        }
                    }

                })
                viewModel.immersionState.observe(viewLifecycleOwner, Observer {
                    it?.let {
                        // Skipped when the view is gone.
                        view?.run{
                            NetDiskLog.d("OfflineFragment", "immersionState = $it")
                            // INVISIBLE keeps the bars' layout space, so the surrounding layout
                            // does not reflow when they hide.
                            findViewById<View>(R.id.title_bar_layout).visibility = if(it) View.INVISIBLE else View.VISIBLE
                            findViewById<View>(R.id.root_bottom_bar).visibility = if(it) View.INVISIBLE else View.VISIBLE
                        }

                    }

                })
            }
        }

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
