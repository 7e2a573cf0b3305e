package com.baidu.netdisk.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The account a job runs for, handed to it in the job's bundle.
 */
@Parcelize
data class ThirdAccount(val tokenInfo: TokenInfo) : Parcelable
