/*
 * Runs a file search for the SearchFileRequest in the bundle and reports the outcome to the
 * receiver. After the request and account are obtained and the space token matches, searchFiles
 * runs inside CommonResponseHandle.request. Its list and hasMore are packed into SearchFileData
 * next to the request.
 */
package com.baidu.netdisk.cloudfile

import android.os.Bundle
import android.os.ResultReceiver
import com.baidu.netdisk.ApaasBase
import com.baidu.netdisk.CommonResponseHandle
import com.baidu.netdisk.executor.job.BaseJob
import com.baidu.netdisk.external.operation.ErrorInfo

class SearchFileJob(private val bundle: Bundle, private val receiver: ResultReceiver) : BaseJob("SearchFileJob") {
    override fun performExecute() {

        val response = CommonResponseHandle(mTag = "SearchFileJob",
            receiver = receiver)
        // When the bundle has no request, the receiver gets code 2 and the null result makes the
        // next line return.
        val request = bundle.getParcelable<SearchFileRequest>("task_input_request")
            ?: // 获取请求参数失败
            run { receiver.send(2, Bundle.EMPTY); null }
        if (request == null) return
        val thirdAccount = response.onInput(bundle) ?: return
        val spaceToken = ApaasBase.instance.token?.spaceToken
        if (thirdAccount.tokenInfo.spaceToken != spaceToken) {
            // If the space token differs from the current one, the job answers code 2 and ends here
            // without calling searchFiles.
            receiver.send(2, Bundle.EMPTY)
            return
        }
        response.request(thirdAccount) {
            val metaResponse = CloudFileApi().searchFiles(thirdAccount, request)
            val fileMetaData =
                SearchFileData(list = metaResponse.list, hasMore = metaResponse.hasMore)
            // 返回的错误信息
            val errorInfo = ErrorInfo(metaResponse.errno, metaResponse.alertmsg ?: "")
            // The returned pair couples the error info with the search result for request to
            // handle.
            return@request Pair(errorInfo, SearchFileResult(request, fileMetaData))
        }
    }
}
