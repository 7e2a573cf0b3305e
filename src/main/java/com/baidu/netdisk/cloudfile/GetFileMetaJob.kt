/*
 * Fetches file metadata for the request in the bundle and reports it through the receiver. The
 * CommonResponseHandle is built first, then the FileMetaRequest is read, the account is taken from
 * onInput, and its space token is compared with the current one. getFileMetas runs inside request
 * only when all of these succeed.
 */
package com.baidu.netdisk.cloudfile

import android.os.Bundle
import android.os.ResultReceiver
import com.baidu.netdisk.ApaasBase
import com.baidu.netdisk.CommonResponseHandle
import com.baidu.netdisk.executor.job.BaseJob
import com.baidu.netdisk.external.operation.ErrorInfo

class GetFileMetaJob(private val bundle: Bundle, private val receiver: ResultReceiver) : BaseJob("GetFileMetaJob") {
    override fun performExecute() {
        val response = CommonResponseHandle(mTag = "GetFileMetaJob",
            receiver = receiver)
        val request = bundle.getParcelable<FileMetaRequest>("task_input_request")
            ?: // 获取请求参数失败
            run { receiver.send(2, Bundle.EMPTY); null }
        if (request == null) return
        val thirdAccount = response.onInput(bundle) ?: return
        val spaceToken = ApaasBase.instance.token?.spaceToken
        if (thirdAccount.tokenInfo.spaceToken != spaceToken) {
            receiver.send(2, Bundle.EMPTY)
            return
        }
        response.request(thirdAccount) {
            val metaResponse = CloudFileApi().getFileMetas(thirdAccount, request)
            // The metadata list is wrapped and then paired with the original request, so the
            // result carries both.
            val fileMetaData = FileMetaData(metaResponse.list)
            // 返回的错误信息
            val errorInfo = ErrorInfo(metaResponse.errno, metaResponse.alertmsg ?: "")
            return@request Pair(errorInfo, FileMetaResult(request, fileMetaData))
        }
    }
}
