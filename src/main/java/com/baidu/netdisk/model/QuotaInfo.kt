package com.baidu.netdisk.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Netdisk space in bytes.
 */
@Parcelize
data class QuotaInfo(
    @SerializedName("total") val total: Long = 0,
    @SerializedName("used") val used: Long = 0,
    @SerializedName("free") val free: Long = 0,
    @SerializedName("expire") val expire: Boolean = false
) : Parcelable
