package com.baidu.netdisk.cloudfile.storage.migration;

import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

/**
 * Runs before Version2 drops the old cached file list. The list is a cache of the server's and is
 * fetched again, so nothing of it is carried over.
 */
public class CacheFileListMigration {

    private static final String TAG = "CacheFileListMigration";

    public static void migrate() {
        NetDiskLog.d(TAG, "cachefilelist is rebuilt from the server");
    }
}
