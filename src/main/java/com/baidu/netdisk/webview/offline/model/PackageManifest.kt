/*
 * Gson model of a whole offline package manifest: a name and its resource entries.
 */
package com.baidu.netdisk.webview.offline.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PackageManifest : Serializable {

    @JvmField
    @SerializedName("name")
    var name: String? = null

    @JvmField
    @SerializedName("files")
    var files: List<ResourceItem>? = null
}
