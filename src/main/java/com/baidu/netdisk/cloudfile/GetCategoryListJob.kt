/*
 * Runs a category file listing as a background job and reports through a ResultReceiver. The
 * request and the account come from the arguments. A missing request, or a token that does not
 * match the current one, is answered with code 2 and an empty Bundle. Otherwise listCategoryFiles
 * runs inside the shared handler, and its page is returned together with the original request.
 */
package com.baidu.netdisk.cloudfile

import android.os.Bundle
import android.os.ResultReceiver
import com.baidu.netdisk.ApaasBase
import com.baidu.netdisk.CommonResponseHandle
import com.baidu.netdisk.executor.job.BaseJob
import com.baidu.netdisk.external.operation.ErrorInfo
import com.baidu.netdisk.model.ThirdAccount

class GetCategoryListJob(private val arguments: Bundle, private val resultReceiver: ResultReceiver) :
    BaseJob("GetCategoryListJob") {

    override fun performExecute() {
        val handle = CommonResponseHandle("GetCategoryListJob", resultReceiver)
        val request = arguments.getParcelable<CategoryFileListRequest>("task_input_request")
        if (request == null) {
            // Tell the caller the request is missing
            resultReceiver.send(2, Bundle.EMPTY)
        }
        // The first check does not return, so this second check ends the job and also lets the
        // compiler treat request as non-null for the rest of the method.
        if (request == null) {
            return
        }
        val account: ThirdAccount = handle.onInput(arguments) ?: return
        // Only serve the account whose token is the current one
        if (account.tokenInfo.spaceToken != ApaasBase.getInstance().token?.spaceToken) {
            resultReceiver.send(2, Bundle.EMPTY)
            return
        }
        handle.request(account) {
            val response = CloudFileApi().listCategoryFiles(account, request)
            val data = CloudCategoryFileData(
                response.list,
                response.hasMore
            )
            // Wrapping the original request with the data lets the receiver see which category
            // request produced this page.
            val resultData =
                CloudCategoryFileListResult(request, data)
            val errorInfo = ErrorInfo(response.errno, response.alertmsg ?: "")
            Pair(errorInfo, resultData)
        }
    }

}
