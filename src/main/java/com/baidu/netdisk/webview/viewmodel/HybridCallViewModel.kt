/*
 * Activity-scoped channel for hybrid responses; OfflineFragment posts catalogClick here when the
 * catalog opens.
 */
package com.baidu.netdisk.webview.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.baidu.netdisk.webview.hybrid.call.HybridResponse

class HybridCallViewModel : ViewModel() {

    val actionLiveData = MutableLiveData<HybridResponse>()
}
