/*
 * Fetches file metadata from the storage service for a list of paths. fetchFileMeta builds the
 * endpoint URL and attaches the account's space token and the paths encoded as a JSON array. It
 * sends a POST through NetworkTaskWrapper, and CommonParser turns the reply body into a
 * FileMetaResponse2. PreviewPdfJob calls it once per preview, with a single path.
 */
package com.baidu.netdisk.preview

import android.net.Uri
import com.baidu.netdisk.base.network.FallbackManager
import com.baidu.netdisk.base.network.NetworkTaskWrapper
import com.baidu.netdisk.cloudfile.FileMetaRequest
import com.baidu.netdisk.model.ThirdAccount
import com.baidu.netdisk.network.BaseApi
import com.baidu.netdisk.network.CommonParser
import com.baidu.netdisk.network.request.HttpParams
import com.google.gson.Gson

class FileMetaApi: BaseApi("", "", FallbackManager()) {

    fun fetchFileMeta(input: ThirdAccount, request: FileMetaRequest): FileMetaResponse2 {
        val builder = Uri.Builder()
            .scheme("https")
            .encodedAuthority("storage.example")
            .appendPath("api")
            .appendPath("filemetas")

        val params = HttpParams().apply {
            add("access_token", input.tokenInfo.spaceToken)
            // Gson turns the path list into one JSON array string, so the single path /docs/a.pdf
            // is sent as ["/docs/a.pdf"].
            add("target", Gson().toJson(request.paths))
        }
        val url = buildPostRequest(builder.toString(), params)
        val parser = CommonParser(FileMetaResponse2::class.java)
        // The cast to a non-null FileMetaResponse2 throws if send yields null or another type, so
        // a failed call surfaces as an exception, not as a null result.
        return NetworkTaskWrapper<FileMetaResponse2>().send(url, parser) as FileMetaResponse2
    }
}
