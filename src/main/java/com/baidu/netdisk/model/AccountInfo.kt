package com.baidu.netdisk.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * appId is the host app's id on the netdisk open platform.
 */
@Parcelize
data class AccountInfo(val appId: String?) : Parcelable
