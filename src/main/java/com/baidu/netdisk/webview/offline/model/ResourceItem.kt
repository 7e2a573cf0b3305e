/*
 * Gson model of one manifest entry: url is matched as a substring of requests, and file is a path
 * under the package root.
 */
package com.baidu.netdisk.webview.offline.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ResourceItem : Serializable {

    @JvmField
    @SerializedName("url")
    var url: String? = null

    @JvmField
    @SerializedName("file")
    var file: String? = null

    @JvmField
    @SerializedName("prefetch")
    var prefetch: List<PrefetchRule>? = null
}
