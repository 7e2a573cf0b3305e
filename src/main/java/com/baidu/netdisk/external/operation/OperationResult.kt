package com.baidu.netdisk.external.operation

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * taskId identifies an asynchronous operation for queryOperation; info holds each file's outcome.
 */
@Parcelize
data class OperationResult(val taskId: Long, val info: List<OperationResultFile>?) : Parcelable
