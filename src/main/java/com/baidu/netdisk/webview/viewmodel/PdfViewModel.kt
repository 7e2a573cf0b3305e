/*
 * Holds the catalog-open and bars-hidden flags shared by OfflineFragment and HybridActionPreview.
 */
package com.baidu.netdisk.webview.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PdfViewModel(
    val categoryState: MutableLiveData<Boolean>,
    val immersionState: MutableLiveData<Boolean>
) : ViewModel()
