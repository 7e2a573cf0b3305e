package com.baidu.netdisk.userinfo

import android.net.Uri
import com.baidu.netdisk.base.network.FallbackManager
import com.baidu.netdisk.base.network.NetworkTaskWrapper
import com.baidu.netdisk.model.QuotaInfo
import com.baidu.netdisk.model.ThirdAccount
import com.baidu.netdisk.network.BaseApi
import com.baidu.netdisk.network.CommonParser
import com.baidu.netdisk.network.request.HttpParams
import com.baidu.netdisk.network.response.BaseResponse
import com.google.gson.annotations.SerializedName

class UserInfoApi : BaseApi("", "", FallbackManager()) {

    /**
     * GET pan.baidu.com/api/quota: the account's total, used and free space.
     */
    fun checkQuota(input: ThirdAccount): QuotaResponse {
        val url = Uri.Builder().scheme("https").encodedAuthority("pan.baidu.com").appendPath("api")
            .appendPath("quota").toString()

        val httpParams = HttpParams()
        httpParams.add("access_token", input.tokenInfo.spaceToken)
        httpParams.add("checkfree", "1")
        httpParams.add("checkexpire", "1")

        return NetworkTaskWrapper<QuotaResponse>().send(
            buildGetRequest(url, httpParams),
            CommonParser(QuotaResponse::class.java)
        )
    }
}

class QuotaResponse(@SerializedName("data") val data: QuotaInfo? = null) : BaseResponse()
