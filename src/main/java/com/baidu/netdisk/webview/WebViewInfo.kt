package com.baidu.netdisk.webview

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A page for WebViewFragment and the file it shows. title is shown in the title bar and
 * reportName in the statistics; both are the file's name unless given.
 */
@Parcelize
data class WebViewInfo(
    val url: String,
    val serverFilename: String,
    val path: String,
    val fsId: Long,
    val size: Long,
    val title: String? = serverFilename,
    val reportName: String? = serverFilename,
    val reportStatus: Int = 0,
    val reportType: Int = 0
) : Parcelable
