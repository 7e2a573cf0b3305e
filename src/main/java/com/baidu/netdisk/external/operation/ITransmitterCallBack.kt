package com.baidu.netdisk.external.operation

/**
 * Receives the result of one module call, on the main thread.
 */
fun interface ITransmitterCallBack<T> {
    fun onResult(result: TransmitterResult<T>)
}
