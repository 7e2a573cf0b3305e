/*
 * Holds one prefetch request: id, API url, request keys and a latch with count one.
 */
package com.baidu.netdisk.webview.offline.model

import java.util.concurrent.CountDownLatch

class PreloadTask(
    private val uniqueId: String,
    private val url: String,
    private val requestParams: List<String>?
) {

    private val latch: CountDownLatch = CountDownLatch(1)
}
