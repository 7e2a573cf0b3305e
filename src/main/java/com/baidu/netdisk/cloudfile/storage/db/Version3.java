/*
 * Upgrade step for version 3 that adds local_path and file_true_md5 text columns to cachefilelist.
 */
package com.baidu.netdisk.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.db.DatabaseUpgrade;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

class Version3 extends DatabaseUpgrade {

    private static final String TAG = "Version3";

    @Override
    public void onHandle(SQLiteDatabase db) {
        NetDiskLog.d(TAG, "upgradeToVerThree");
        try {
            // ALTER TABLE ADD COLUMN fails if the column already exists; the catch logs that, and
            // a failure in the first statement skips the second.
            db.execSQL("ALTER TABLE cachefilelist ADD COLUMN local_path TEXT");
            db.execSQL("ALTER TABLE cachefilelist ADD COLUMN file_true_md5 TEXT");
        } catch(Exception e) {
            NetDiskLog.e(TAG, "onUpgrade.newVersion.3:" + e.toString(), e);
        }
    }
}
