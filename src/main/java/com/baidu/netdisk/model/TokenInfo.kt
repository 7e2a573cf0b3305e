package com.baidu.netdisk.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * spaceToken is the netdisk access token the API calls carry.
 */
@Parcelize
data class TokenInfo(val spaceToken: String?) : Parcelable
