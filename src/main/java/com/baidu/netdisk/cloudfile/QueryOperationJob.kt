/*
 * Looks up the state of a file task through queryTask and returns it through the receiver. A
 * missing QueryOperationRequest or a space-token mismatch sends code 2, and a null account from
 * onInput stops the job before any call is made.
 */
package com.baidu.netdisk.cloudfile

import android.os.Bundle
import android.os.ResultReceiver
import com.baidu.netdisk.ApaasBase
import com.baidu.netdisk.CommonResponseHandle
import com.baidu.netdisk.executor.job.BaseJob
import com.baidu.netdisk.external.operation.ErrorInfo

class QueryOperationJob(private val bundle: Bundle, private val receiver: ResultReceiver) : BaseJob("FileOperationJob") {
    override fun performExecute() {

        val response = CommonResponseHandle(mTag = "FileOperationJob",
            receiver = receiver)
        val request = bundle.getParcelable<QueryOperationRequest>("task_input_request")
            ?: // 获取请求参数失败
            run { receiver.send(2, Bundle.EMPTY); null }
        if (request == null) return
        val thirdAccount = response.onInput(bundle) ?: return
        // If there is no current token this value is null, and the check then passes only when the
        // account's spaceToken is also null.
        val spaceToken = ApaasBase.instance.token?.spaceToken
        if (thirdAccount.tokenInfo.spaceToken != spaceToken) {
            receiver.send(2, Bundle.EMPTY)
            return
        }
        response.request(thirdAccount) {
            val metaResponse = CloudFileApi().queryTask(thirdAccount, request)
            // The response fields are copied one for one, with list renamed to info; errno and
            // alertmsg go into ErrorInfo instead.
            val metaData = QueryOperationResult(
                taskErrno = metaResponse.taskErrno,
                taskError = metaResponse.taskError,
                status = metaResponse.status,
                progress = metaResponse.progress,
                info = metaResponse.list,
                total = metaResponse.total)
            // 返回的错误信息
            val errorInfo = ErrorInfo(metaResponse.errno, metaResponse.alertmsg ?: "")
            return@request Pair(errorInfo, metaData)
        }
    }
}
