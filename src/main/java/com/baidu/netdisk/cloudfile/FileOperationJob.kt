/*
 * Runs a file management operation as a background job. It reads the operation request and the
 * account from the arguments, checks the account's token against the current one, and then calls
 * operateFiles inside the shared response handler. The result handed back pairs an ErrorInfo with
 * the task id and per-file info from the response.
 */
package com.baidu.netdisk.cloudfile

import android.os.Bundle
import android.os.ResultReceiver
import com.baidu.netdisk.ApaasBase
import com.baidu.netdisk.CommonResponseHandle
import com.baidu.netdisk.executor.job.BaseJob
import com.baidu.netdisk.external.operation.ErrorInfo
import com.baidu.netdisk.external.operation.InnerFileOperation
import com.baidu.netdisk.external.operation.OperationResult
import com.baidu.netdisk.model.ThirdAccount
import java.io.Serializable

class FileOperationJob(private val arguments: Bundle, private val resultReceiver: ResultReceiver) :
    BaseJob("FileOperationJob") {

    override fun performExecute() {
        val handle = CommonResponseHandle("FileOperationJob", resultReceiver)
        // A missing request, or one that is not an InnerFileOperation, ends the job without
        // sending anything to the receiver.
        val request = arguments.getSerializable("task_input_request")
            as? InnerFileOperation<Serializable> ?: return
        val account: ThirdAccount = handle.onInput(arguments) ?: return
        // Only serve the account whose token is the current one
        if (account.tokenInfo.spaceToken != ApaasBase.getInstance().token?.spaceToken) {
            resultReceiver.send(2, Bundle.EMPTY)
            return
        }
        handle.request(account) {
            val response = CloudFileApi().operateFiles(account, request)
            val result = OperationResult(response.taskId, response.info)
            // A null alertmsg is replaced by an empty string.
            val errorInfo = ErrorInfo(response.errno, response.alertmsg ?: "")
            Pair(errorInfo, result)
        }
    }

}
