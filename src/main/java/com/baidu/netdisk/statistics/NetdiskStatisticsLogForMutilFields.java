package com.baidu.netdisk.statistics;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

/**
 * Usage statistics of the module: each count is an operation name with its field values, written
 * to the log.
 */
public class NetdiskStatisticsLogForMutilFields {

    private static final String TAG = "NetdiskStatistics";

    private static final NetdiskStatisticsLogForMutilFields INSTANCE = new NetdiskStatisticsLogForMutilFields();

    public static NetdiskStatisticsLogForMutilFields getInstance() {
        return INSTANCE;
    }

    public void updateCount(String op, String... fields) {
        NetDiskLog.d(TAG, op + "|" + TextUtils.join("|", fields));
    }
}
