package com.baidu.netdisk

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.os.ResultReceiver
import com.baidu.netdisk.cloudfile.constant.NetdiskErrorCode
import com.baidu.netdisk.executor.job.BaseJob
import com.baidu.netdisk.external.operation.ErrorInfo
import com.baidu.netdisk.external.operation.ITransmitterCallBack
import com.baidu.netdisk.external.operation.TransmitterResult
import java.io.Serializable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Starts one job of the module: hands it the request and the current account in a bundle, runs it
 * off the main thread, and turns what it sends back into a TransmitterResult for the callback, on
 * the main thread.
 */
class ServiceHelper {

    fun <T> execute(
        context: Context,
        request: Parcelable?,
        callback: ITransmitterCallBack<T>,
        job: (Bundle, ResultReceiver) -> BaseJob
    ) {
        val bundle = Bundle()
        request?.let { bundle.putParcelable(KEY_REQUEST, it) }
        start(bundle, callback, job)
    }

    fun <T> executeBySerializable(
        context: Context,
        request: Serializable,
        callback: ITransmitterCallBack<T>,
        job: (Bundle, ResultReceiver) -> BaseJob
    ) {
        val bundle = Bundle()
        bundle.putSerializable(KEY_REQUEST, request)
        start(bundle, callback, job)
    }

    private fun <T> start(bundle: Bundle, callback: ITransmitterCallBack<T>, job: (Bundle, ResultReceiver) -> BaseJob) {
        ApaasBase.getInstance().thirdAccount?.let { bundle.putParcelable(KEY_ACCOUNT, it) }
        EXECUTOR.execute(job(bundle, TransmitterReceiver(callback)))
    }

    /**
     * Code RESULT_OK carries the error info and the data; code 2 with an empty bundle is a job
     * that found no request or was given an account that is not the current one. The callback runs on the main thread, whichever thread the job sends
     * from.
     */
    private class TransmitterReceiver<T>(private val callback: ITransmitterCallBack<T>) : ResultReceiver(null) {

        private val main = Handler(Looper.getMainLooper())

        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            main.post { deliver(resultCode, resultData) }
        }

        private fun deliver(resultCode: Int, resultData: Bundle?) {
            if (resultCode == RESULT_OK && resultData != null) {
                @Suppress("UNCHECKED_CAST", "DEPRECATION")
                val data = resultData.getParcelable<Parcelable>(KEY_DATA) as T?
                @Suppress("DEPRECATION")
                callback.onResult(TransmitterResult(resultData.getParcelable(KEY_ERROR_INFO), data))
            } else {
                callback.onResult(TransmitterResult(ErrorInfo(NetdiskErrorCode.PARAM_ABNORMAL, "参数异常"), null))
            }
        }
    }

    companion object {
        const val KEY_REQUEST = "task_input_request"
        const val KEY_ACCOUNT = "task_input_account"
        const val KEY_ERROR_INFO = "task_result_error_info"
        const val KEY_DATA = "task_result_data"
        const val RESULT_OK = 1

        private val EXECUTOR: ExecutorService = Executors.newCachedThreadPool()
    }
}
