package com.baidu.netdisk.cloudfile

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * State of an asynchronous file operation: status (e.g. running, success, failed) and progress.
 */
@Parcelize
data class QueryOperationResult(
    val taskErrno: Int,
    val taskError: String?,
    val status: String?,
    val progress: Int,
    val info: List<OperationFileInfo>?,
    val total: Int
) : Parcelable
