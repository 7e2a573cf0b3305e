package com.baidu.netdisk.cloudfile

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SearchFileResult(val request: SearchFileRequest?, val data: SearchFileData?) : Parcelable

@Parcelize
data class SearchFileData(val list: List<SearchFileInfo>?, val hasMore: Boolean) : Parcelable
