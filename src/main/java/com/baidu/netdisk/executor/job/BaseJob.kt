package com.baidu.netdisk.executor.job

import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog

/**
 * One unit of module work, run on ServiceHelper's executor. An error escaping performExecute is
 * logged under the job's name.
 */
abstract class BaseJob(val name: String) : Runnable {

    abstract fun performExecute()

    override fun run() {
        try {
            performExecute()
        } catch (e: Exception) {
            NetDiskLog.e(name, "job failed", e)
        }
    }
}
