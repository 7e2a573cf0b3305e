/*
 * Serves WebView requests from files unpacked under a local root directory, using a manifest that
 * pairs remote URL fragments with relative file paths. The public constructor loads the manifest
 * right away into an ordered list of mappings and a map of prefetch tasks keyed by unique id. Each
 * intercepted URL is checked against the mappings in order, and the first fragment it contains
 * decides which local file is streamed back. With no match, the result is null and the WebView
 * loads the URL normally.
 */
package com.baidu.netdisk.webview.offline

import android.content.Context
import android.text.TextUtils
import android.webkit.MimeTypeMap
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog
import com.baidu.netdisk.webview.offline.model.PackageManifest
import com.baidu.netdisk.webview.offline.model.PreloadTask
import com.baidu.netdisk.webview.offline.model.ResourceItem
import com.baidu.netdisk.webview.offline.parser.ManifestParser
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.ConcurrentHashMap

class OfflinePackageInterceptor : IInterceptor {

    private val context: Context

    private val rootPath: String

    // 首先获取所有资源path
    private val resourceMappings = ArrayList<Pair<String?, String?>>()

    // 线程安全的预加载任务集合
    private val preloadTasks = ConcurrentHashMap<String, PreloadTask>()

    private var manifestFile: File? = null

    private constructor(context: Context, rootPath: String) {
        this.context = context
        this.rootPath = rootPath
    }

    constructor(context: Context, rootPath: String, tradeManifestItem: PackageManifest) : this(
        context,
        rootPath
    ) {
        loadManifest(tradeManifestItem)
    }

    /**
     * The lazy sequence stops at the first match, so only one file is opened. Any throw, such as a
     * missing file or a null url in a mapping, turns the whole result into null.
     */
    private fun buildResponse(url: String): WebResourceResponse? {
        var response: WebResourceResponse? = null
        try {
            response = resourceMappings.asSequence()
                // 保留能匹配到url的item，如果没有找到就是空集合，如果不为空集合则继续
                .filter { url.contains(it.first!!) }
                .map {
                    var mimeType = "text/html"
                    val fileName = it.second
                    // For "js/app.js" the last dot gives extension "js", while "README" and
                    // "page." give no extension and keep text/html.
                    val seperatorIndex = fileName?.lastIndexOf(".") ?: -1
                    val extension =
                        if (fileName != null && seperatorIndex >= 0 && seperatorIndex < fileName.length - 1)
                            fileName.substring(seperatorIndex + 1) else null
                    if (extension != null) {
                        val mimeTypeFromExtension =
                            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                        if (!TextUtils.isEmpty(mimeTypeFromExtension)) {
                            mimeType = mimeTypeFromExtension ?: ""
                        }
                    }
                    // 从前面匹配的结果获取到原始的url，从而获取到url对应的在本地的目录
                    val localFilePath = rootPath + File.separator + it.second
                    // The encoding is always UTF-8, whatever the MIME type.
                    WebResourceResponse(mimeType, "UTF-8", FileInputStream(File(localFilePath)))
                }.firstOrNull()
        } catch (e: Throwable) {
            response = null
        }
        return response
    }

    private fun loadManifest(manifest: PackageManifest?) {
        // 从导报中获取到资源的路径
        val resourceItemList: List<ResourceItem> = manifest?.files ?: return

        for (item in resourceItemList) {
            // 从mainfest文件中找到url和file，即远程的地址和本地的地址
            resourceMappings.add(Pair(item.url, item.file))
            val prefetchList = item.prefetch
            if (prefetchList != null) {
                for (prefetch in prefetchList) {
                    val preloadUniqueId = prefetch.preloadUniqueId
                    if (preloadUniqueId.isNullOrEmpty()) continue
                    val preloadUrl = prefetch.apiUrl
                    if (preloadUrl.isNullOrEmpty()) continue
                    preloadTasks[preloadUniqueId] =
                        PreloadTask(preloadUniqueId, preloadUrl, prefetch.keys)
                }
            }
        }
    }

    override fun intercept(view: WebView, url: String): WebResourceResponse? {
        val currentManifestFile = manifestFile
        // The manifest file is parsed only while no mappings are loaded, so a filled list is never
        // reloaded.
        if (resourceMappings.isEmpty() && currentManifestFile != null) {
            val parser = ManifestParser()
            val manifest = parser.parse(currentManifestFile) as PackageManifest?
            loadManifest(manifest)
        }
        // This check runs after the lazy load, so an empty url still triggers loading.
        if (url.isEmpty()) {
            return null
        }
        val local = buildResponse(url)
        NetDiskLog.d("TradePackageInterceptor", "local = $local, url = $url")
        return local
    }

    companion object {

    }
}
