package com.baidu.netdisk.external.operation

/**
 * errorInfo carries errorCode 0 on success; data is null when the call failed.
 */
data class TransmitterResult<T>(val errorInfo: ErrorInfo?, val data: T?)
