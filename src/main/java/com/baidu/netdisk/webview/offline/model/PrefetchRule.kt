/*
 * Gson model of one prefetch rule; the interceptor skips rules with an empty preloadUniqueId or
 * apiUrl.
 */
package com.baidu.netdisk.webview.offline.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PrefetchRule : Serializable {

    @JvmField
    @SerializedName("preload_unique_id")
    var preloadUniqueId: String? = null

    @JvmField
    @SerializedName("key")
    var keys: List<String>? = null

    @JvmField
    @SerializedName("apiUrl")
    var apiUrl: String? = null
}
