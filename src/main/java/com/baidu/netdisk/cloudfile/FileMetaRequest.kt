package com.baidu.netdisk.cloudfile

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Files named by fs_id (xpan/multimedia?method=filemetas) or by path (the preview's filemetas);
 * dlink asks for download links.
 */
@Parcelize
data class FileMetaRequest(
    val fsids: List<Long>?,
    val paths: List<String>?,
    val dlink: Boolean = true
) : Parcelable
