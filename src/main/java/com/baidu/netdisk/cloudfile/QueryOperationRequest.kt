package com.baidu.netdisk.cloudfile

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * taskid is the one an asynchronous file operation answered with.
 */
@Parcelize
data class QueryOperationRequest(val taskid: String) : Parcelable
