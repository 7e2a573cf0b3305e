package com.baidu.netdisk.external.operation

import android.os.Parcelable
import com.baidu.netdisk.external.ErrorCode
import kotlinx.android.parcel.Parcelize

/**
 * errorCode 0 means success; otherwise the server's errno or an ErrorCode value.
 */
@Parcelize
data class ErrorInfo(val errorCode: Int, val errorMsg: String) : Parcelable

fun toErrorInfo(code: ErrorCode): ErrorInfo = ErrorInfo(code.mErrno, code.mErrmsg)
