/*
 * Calls the cloud file service over HTTPS for listing, category listing, file metadata, file
 * management, task query and search. Each method builds the endpoint with Uri.Builder and fills
 * HttpParams with the account's space token and the request fields. It then sends the request
 * through a NetworkTaskWrapper with a CommonParser for the response class and returns the parsed
 * object. Category listing and search copy their parsed reply into a different result type,
 * turning the server's integer has-more field into a Boolean and carrying errno and alertmsg
 * across.
 */
package com.baidu.netdisk.cloudfile

import android.net.Uri
import com.baidu.netdisk.base.network.FallbackManager
import com.baidu.netdisk.base.network.NetworkTaskWrapper
import com.baidu.netdisk.external.operation.InnerFileOperation
import com.baidu.netdisk.model.ThirdAccount
import com.baidu.netdisk.network.BaseApi
import com.baidu.netdisk.network.CommonParser
import com.baidu.netdisk.network.request.HttpParams
import com.google.gson.Gson
import java.io.Serializable

class CloudFileApi : BaseApi("", "", FallbackManager()) {

    /**
     * Lists one directory page. The order comes from the request's url field, and desc is 0 when
     * the request's desc string is empty and 1 otherwise.
     */
    fun listFiles(fileListRequest: FileListRequest, input: ThirdAccount): SdkCloudFileResponse {
        val url = Uri.Builder().scheme("https").encodedAuthority("pan.baidu.com").appendPath("rest")
            .appendPath("2.0").appendPath("xpan").appendPath("file").toString()

        val httpParams = HttpParams()
        httpParams.add("method", "list")
        httpParams.add("access_token", input.tokenInfo.spaceToken)
        httpParams.add("dir", fileListRequest.dir)
        httpParams.add("order", fileListRequest.url.value)
        httpParams.add("desc", if (fileListRequest.desc.isEmpty()) "0" else "1")
        // start and limit pass the request's offset and page size straight through, unlike
        // listCategoryFiles, which derives start from a page number.
        httpParams.add("start", fileListRequest.start.toString())
        httpParams.add("limit", fileListRequest.num.toString())
        httpParams.add("web", "1")
        httpParams.add("folder", "0")
        httpParams.add("showempty", "0")

        val taskWrapper = NetworkTaskWrapper<SdkCloudFileResponse>()
        // hasMore is not read from the reply here but set afterwards from the page size. With num
        // 50, a reply of 50 entries gives true, and 49 entries or a null list gives false.
        return (taskWrapper.send(
                buildGetRequest(url, httpParams),
                CommonParser(SdkCloudFileResponse::class.java)
        ) as SdkCloudFileResponse)
            .apply {
                // A full page means more entries may follow
                hasMore = (list?.size ?: 0) >= fileListRequest.num
            }
    }


    fun listCategoryFiles(
        input: ThirdAccount,
        fileListRequest: CategoryFileListRequest
    ): CloudCategoryFileResponse {
        val url = Uri.Builder().scheme("https").encodedAuthority("pan.baidu.com").appendPath("rest")
            .appendPath("2.0").appendPath("xpan").appendPath("multimedia").toString()

        val httpParams = HttpParams()
        httpParams.add("method", "categorylist")
        httpParams.add("access_token", input.tokenInfo.spaceToken)
        httpParams.add("category", "${fileListRequest.category?.value}")
        // The request page counts from 1 and start is (page minus one) times num. For example,
        // page 1 sends start 0.
        httpParams.add("start", "${(fileListRequest.page - 1) * fileListRequest.num}")
        httpParams.add("limit", "${fileListRequest.num}")
        httpParams.add("order", fileListRequest.order.value)
        httpParams.add("desc", fileListRequest.desc.value)
        val taskWrapper = NetworkTaskWrapper<CloudCategoryListResponse>()
        val response = (taskWrapper.send(
            buildPostRequest(url, httpParams),
            CommonParser(CloudCategoryListResponse::class.java)
        ) as CloudCategoryListResponse)
        // A new CloudCategoryFileResponse is built from the parsed list, so errno and alertmsg
        // must be copied over or they would be lost. Any nonzero hasMore, such as 1, becomes true.
        return CloudCategoryFileResponse(
            response.list,
            response.hasMore != 0
        ).apply {
            errno = response.errno
            alertmsg = response.alertmsg
        }
    }

    fun getFileMetas(
        input: ThirdAccount,
        request: FileMetaRequest
    ): FileMetaResponse {
        // Unlike the other methods, the builder is kept as is and turned into a string only when
        // the POST request is built.
        val url = Uri.Builder().scheme("https").encodedAuthority("pan.baidu.com").appendPath("rest")
            .appendPath("2.0").appendPath("xpan").appendPath("multimedia")

        val httpParams = HttpParams()
        httpParams.add("method", "filemetas")
        httpParams.add("access_token", input.tokenInfo.spaceToken)
        // fsids is sent only when present, as a JSON array produced by Gson. A null list leaves
        // the parameter out entirely.
        request.fsids?.let {
            httpParams.add("fsids", Gson().toJson(it))
        }
        // dlink follows the request flag, while thumb, extra and needmedia are fixed values.
        httpParams.add("dlink", if (request.dlink) "1" else "0")
        httpParams.add("thumb", "1")
        httpParams.add("extra", "0")
        httpParams.add("needmedia", "0")

        val taskWrapper = NetworkTaskWrapper<FileMetaResponse>()
        return (taskWrapper.send(
            buildPostRequest(url.toString(), httpParams),
            CommonParser(FileMetaResponse::class.java)
        ) as FileMetaResponse)
    }


    fun operateFiles(input: ThirdAccount, request: InnerFileOperation<Serializable>):
            FileOperationResponse {

        // method, access_token and opera go in the query string, so only async, filelist and ondup
        // travel in the POST body.
        val url = Uri.Builder().scheme("https").encodedAuthority("pan.baidu.com").appendPath("rest")
            .appendPath("2.0").appendPath("xpan").appendPath("file")
            .appendQueryParameter("method", "filemanager")
            .appendQueryParameter("access_token", input.tokenInfo.spaceToken)
            .appendQueryParameter("opera", request.operationType).toString()

        val httpParams = HttpParams()
        httpParams.add("async", "${request.parallelType.value}")
        // The file list is serialized to JSON with Gson, so its element type must be something
        // Gson can encode.
        httpParams.add("filelist", Gson().toJson(request.fileList))
        httpParams.add("ondup", request.duplicateType.value)

        val taskWrapper = NetworkTaskWrapper<FileOperationResponse>()
        return (taskWrapper.send(
            buildPostRequest(url, httpParams),
            CommonParser(FileOperationResponse::class.java)
        ) as FileOperationResponse)
    }

    fun queryTask(input: ThirdAccount, request: QueryOperationRequest):
            QueryOperationResponse {

        // Task status uses a different path from the file endpoints and tags the request with the
        // mark parameter instead of a method name.
        val url =
            Uri.Builder()
                .scheme("https")
                .encodedAuthority("pan.baidu.com")
                .appendPath("api")
                .appendPath("taskquery")
                .toString()

        val httpParams = HttpParams()
        httpParams.add("mark", "xpan")
        httpParams.add("access_token", input.tokenInfo.spaceToken)
        httpParams.add("taskid", request.taskid)

        val taskWrapper = NetworkTaskWrapper<QueryOperationResponse>()
        // The result of send is returned without the cast the other methods apply.
        return taskWrapper.send(
            buildGetRequest(url, httpParams),
            CommonParser(QueryOperationResponse::class.java)
        )
    }

    fun searchFiles(input: ThirdAccount, request: SearchFileRequest): SearchFileResponse {
        val url = Uri.Builder().scheme("https").encodedAuthority("pan.baidu.com").appendPath("rest")
            .appendPath("2.0").appendPath("xpan").appendPath("file").toString()

        val httpParams = HttpParams()
        httpParams.add("method", "search")
        httpParams.add("access_token", input.tokenInfo.spaceToken)
        httpParams.add("key", request.key)
        httpParams.add("dir", request.dir)
        // Search passes page and num unchanged rather than converting them to an offset.
        httpParams.add("page", request.page.toString())
        httpParams.add("num", request.num.toString())
        httpParams.add("recursion", "0")
        httpParams.add("web", "0")

        val taskWrapper = NetworkTaskWrapper<SearchFileListResponse>()
        val response = (taskWrapper.send(
            buildGetRequest(url, httpParams),
            CommonParser(SearchFileListResponse::class.java)
        ) as SearchFileListResponse)
        // As in listCategoryFiles, the integer hasMore becomes a Boolean, and errno and alertmsg
        // are copied onto the new object.
        return SearchFileResponse(
            response.list,
            response.hasMore != 0
        ).apply {
            errno = response.errno
            alertmsg = response.alertmsg
        }
    }

}
