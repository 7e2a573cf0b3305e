package com.baidu.netdisk.cloudfile

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Names containing key directly under dir; page counts from 1.
 */
@Parcelize
data class SearchFileRequest(
    val key: String,
    val dir: String = "/",
    val page: Int = 1,
    val num: Int = 100
) : Parcelable
