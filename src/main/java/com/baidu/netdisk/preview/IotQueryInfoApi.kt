/*
 * Asks the storage service's device endpoint whether the signed-in account holds the IoT preview
 * privilege. queryIotInfo takes the device details from a PreviewDocumentRequest and the token
 * from a ThirdAccount. It sends them as a GET with method iotqueryuinfo and parses the reply into
 * an IotQueryInfoResponse. PreviewPdfJob reads only its hasPrivilege flag, and only after the file
 * checks have passed.
 */
package com.baidu.netdisk.preview

import android.net.Uri
import com.baidu.netdisk.base.network.FallbackManager
import com.baidu.netdisk.base.network.NetworkTaskWrapper
import com.baidu.netdisk.kernel.encode.MD5Util
import com.baidu.netdisk.model.ThirdAccount
import com.baidu.netdisk.network.BaseApi
import com.baidu.netdisk.network.CommonParser
import com.baidu.netdisk.network.request.HttpParams

class IotQueryInfoApi : BaseApi("", "", FallbackManager()) {

    fun queryIotInfo(
        request: PreviewDocumentRequest,
        input: ThirdAccount
    ): IotQueryInfoResponse {

        val url = Uri.Builder()
            .scheme("https")
            .encodedAuthority("storage.example")
            .appendPath("rest")
            .appendPath("2.0")
            .appendPath("xpan")
            .appendPath("device")
            .toString()

        val params = HttpParams().apply {
            add("method", "iotqueryuinfo")
            add("access_token", input.tokenInfo.spaceToken)
            // An absent device type, device id or software version is sent as an empty string
            // rather than left out, so every request carries all five parameters.
            add("xpan_device_type", request.deviceType ?: "")
            // The raw device id is never sent. Only its MD5 hex digest goes out, and a null id is
            // hashed as an empty string.
            add("xpan_device_id", MD5Util.createMD5WithHex(request.deviceID ?: "", false))
            add("software_version", request.softwareVersion ?: "")
        }

        val socketRequest = buildGetRequest(url, params)
        val parser = CommonParser(IotQueryInfoResponse::class.java)
        // As in FileMetaApi, the non-null cast throws when send returns null or an object of
        // another type.
        return NetworkTaskWrapper<IotQueryInfoResponse>().send(
            socketRequest,
            parser
        ) as IotQueryInfoResponse
    }
}
