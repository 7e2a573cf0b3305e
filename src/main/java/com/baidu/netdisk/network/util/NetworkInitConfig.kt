/*
 * Holds the application Context for the network module, so init must run before the context
 * property is read, or the getter throws IllegalStateException.
 */
package com.baidu.netdisk.network.util

import android.content.Context

object NetworkInitConfig {

    private lateinit var networkContext: Context
    private var init: Boolean = false


    /**
     * A later call replaces the stored context.
     */
    fun init(context: Context) {
        networkContext = context
        init = true
    }

    val context: Context
        get() {
            if (!init) {
                throw IllegalStateException("网络模块未初始化")
            }
            if (::networkContext.isInitialized) {
                return networkContext
            } else {
                throw IllegalArgumentException("网络模块context异常")
            }
        }

}
