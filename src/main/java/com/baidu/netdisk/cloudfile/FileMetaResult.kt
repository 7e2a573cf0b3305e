package com.baidu.netdisk.cloudfile

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FileMetaResult(val request: FileMetaRequest?, val data: FileMetaData?) : Parcelable

@Parcelize
data class FileMetaData(val list: List<FileMetaInfo>?) : Parcelable
