package com.baidu.netdisk.external.operation

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Outcome of one file of a file operation; errno 0 is success.
 */
@Parcelize
data class OperationResultFile(
    @SerializedName("errno") val errno: Int = 0,
    @SerializedName("path") val path: String? = null
) : Parcelable
