/*
 * Runs a file-list lookup for a caller that waits on a ResultReceiver. It reads a FileListRequest
 * and an account from the bundle, checks the account's space token against the current one, then
 * calls listFiles inside CommonResponseHandle.request. A failure before the request is reported
 * with code 2 and an empty bundle.
 */
package com.baidu.netdisk.cloudfile

import android.os.Bundle
import android.os.ResultReceiver
import com.baidu.netdisk.ApaasBase
import com.baidu.netdisk.CommonResponseHandle
import com.baidu.netdisk.executor.job.BaseJob
import com.baidu.netdisk.external.operation.ErrorInfo

class GetFileListJob(private val bundle: Bundle, private val receiver: ResultReceiver?) : BaseJob("GetFileListJob") {

    override fun performExecute() {
        // With no receiver nothing could be reported, so the job ends silently.
        if (receiver == null) {
            return
        }
        val request = bundle.getParcelable<FileListRequest>("task_input_request")
            ?: // 获取请求参数失败
            run { receiver!!.send(2, Bundle.EMPTY); null }
        if (request == null) return
        val response = CommonResponseHandle(mTag = "GetFileListJob",
            receiver = receiver)
        val thirdAccount = response.onInput(bundle) ?: return
        val spaceToken = ApaasBase.instance.token?.spaceToken
        if (thirdAccount.tokenInfo.spaceToken != spaceToken) {
            receiver.send(2, Bundle.EMPTY)
            return
        }
        response.request(thirdAccount) {
            val listResponse = CloudFileApi().listFiles(request, thirdAccount)
            // A missing alertmsg becomes an empty message.
            val errorInfo = ErrorInfo(listResponse.errno, listResponse.alertmsg ?: "")
            return@request Pair(errorInfo, CloudFileListInfo(request, listResponse))
        }
    }
}
