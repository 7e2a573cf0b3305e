package com.baidu.netdisk

import android.os.Bundle
import android.os.Parcelable
import android.os.ResultReceiver
import com.baidu.netdisk.cloudfile.constant.NetdiskErrorCode
import com.baidu.netdisk.external.operation.ErrorInfo
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog
import com.baidu.netdisk.model.ThirdAccount
import java.io.IOException

/**
 * A job's side of ServiceHelper: reads the account the job runs for and sends the job's result
 * back through the receiver.
 */
class CommonResponseHandle(private val mTag: String, private val receiver: ResultReceiver) {

    /**
     * The account from the job's bundle. Without one (no netdisk linked) the caller is told
     * UN_LOGIN and null is returned.
     */
    fun onInput(bundle: Bundle): ThirdAccount? {
        @Suppress("DEPRECATION")
        val account = bundle.getParcelable<ThirdAccount>(ServiceHelper.KEY_ACCOUNT)
        if (account == null) {
            send(ErrorInfo(NetdiskErrorCode.UN_LOGIN, "用户未登录"), null)
        }
        return account
    }

    /**
     * Runs the call and sends its error info and data. A failed request is sent as NETWORK_ERROR
     * (no answer) or REQUEST_EXCEPTION (an answer that could not be read).
     */
    fun <P : Parcelable> request(account: ThirdAccount, block: () -> Pair<ErrorInfo, P?>) {
        val result = try {
            block()
        } catch (e: IOException) {
            NetDiskLog.e(mTag, "request failed", e)
            Pair(ErrorInfo(NetdiskErrorCode.NETWORK_ERROR, "网络异常，请稍后重试"), null)
        } catch (e: RuntimeException) {
            NetDiskLog.e(mTag, "request failed", e)
            Pair(ErrorInfo(NetdiskErrorCode.REQUEST_EXCEPTION, "请求异常"), null)
        }
        NetDiskLog.d(mTag, "errno ${result.first.errorCode}, account linked: ${account.tokenInfo.spaceToken != null}")
        send(result.first, result.second)
    }

    private fun send(errorInfo: ErrorInfo, data: Parcelable?) {
        val bundle = Bundle()
        bundle.putParcelable(ServiceHelper.KEY_ERROR_INFO, errorInfo)
        bundle.putParcelable(ServiceHelper.KEY_DATA, data)
        receiver.send(ServiceHelper.RESULT_OK, bundle)
    }
}
