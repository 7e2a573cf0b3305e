package com.baidu.netdisk.cloudfile

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Thumbnail addresses of a picture or video, smallest (icon) to largest (url3).
 */
@Parcelize
data class Thumb(
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("url1") val url1: String? = null,
    @SerializedName("url2") val url2: String? = null,
    @SerializedName("url3") val url3: String? = null
) : Parcelable
