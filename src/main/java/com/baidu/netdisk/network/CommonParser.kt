/*
 * Parses an HttpResponse's content string as JSON into an instance of responseClazz, building a
 * new Gson on each call.
 */
package com.baidu.netdisk.network

import com.baidu.netdisk.network.parser.IApiResultParseable
import com.baidu.netdisk.network.response.HttpResponse
import com.google.gson.Gson
import java.io.IOException

class CommonParser<T>(private val responseClazz: Class<T>) : IApiResultParseable<T> {

    @Throws(IOException::class)
    override fun parse(response: HttpResponse): T {
        return Gson().fromJson<T>(response.content, responseClazz)
    }
}
