package com.baidu.netdisk.external.operation

import android.content.Context

interface ApaasLifecycleObserver {
    fun init(context: Context)
    fun uninit()
}
