/*
 * Document preview parameters, made Parcelable by @Parcelize. The three device fields may be null,
 * and isVertical defaults to true.
 */
package com.baidu.netdisk.preview

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PreviewDocumentRequest(
    var path: String,
    var deviceType: String?,
    var deviceID: String?,
    var softwareVersion: String?,
    var isVertical: Boolean = true
) : Parcelable
