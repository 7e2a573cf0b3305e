/*
 * Upgrade step for version 2 that runs CacheFileListMigration and then drops the cachefilelist
 * table.
 */
package com.baidu.netdisk.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.cloudfile.storage.migration.CacheFileListMigration;
import com.baidu.netdisk.db.DatabaseUpgrade;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

class Version2 extends DatabaseUpgrade {

    private static final String TAG = "Version2";

    @Override
    public void onHandle(SQLiteDatabase db) {
        NetDiskLog.d(TAG, "upgradeToVerTwo");
        try {
            // The drop runs only after migrate returns normally; if migrate throws, the table
            // stays and the error is only logged.
            CacheFileListMigration.migrate();
            db.execSQL("DROP TABLE IF EXISTS cachefilelist");
        } catch(Exception e) {
            NetDiskLog.e(TAG, "onUpgrade.newVersion.2:" + e.toString(), e);
        }
    }
}
