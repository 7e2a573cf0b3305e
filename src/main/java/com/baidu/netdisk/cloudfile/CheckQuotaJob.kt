/*
 * Runs as a background job that checks the storage quota for the account carried in the job
 * arguments and reports the outcome through a ResultReceiver. The account is read from the
 * arguments and compared against the current token, and only then is the quota API called inside
 * the shared response handler.
 */
package com.baidu.netdisk.cloudfile

import android.os.Bundle
import android.os.ResultReceiver
import com.baidu.netdisk.ApaasBase
import com.baidu.netdisk.CommonResponseHandle
import com.baidu.netdisk.executor.job.BaseJob
import com.baidu.netdisk.external.operation.ErrorInfo
import com.baidu.netdisk.model.ThirdAccount
import com.baidu.netdisk.userinfo.UserInfoApi

class CheckQuotaJob(private val arguments: Bundle, private val resultReceiver: ResultReceiver?) :
    BaseJob("CheckQuotaJob") {

    override fun performExecute() {
        // With no receiver there is nowhere to report to, so the job stops before reading any
        // input.
        if (resultReceiver == null) {
            return
        }
        val handle = CommonResponseHandle("CheckQuotaJob", resultReceiver)
        val account: ThirdAccount = handle.onInput(arguments) ?: return
        // Only serve the account whose token is the current one
        if (account.tokenInfo.spaceToken != ApaasBase.getInstance().token?.spaceToken) {
            resultReceiver.send(2, Bundle.EMPTY)
            return
        }
        handle.request(account) {
            val quotaResponse = UserInfoApi().checkQuota(account)
            // A null alert message becomes an empty string, so ErrorInfo always gets text.
            val errorInfo = ErrorInfo(quotaResponse.errno, quotaResponse.alertmsg ?: "")
            Pair(errorInfo, quotaResponse.data)
        }
    }

}
