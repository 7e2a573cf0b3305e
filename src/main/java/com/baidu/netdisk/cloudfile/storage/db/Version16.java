/*
 * Upgrade step for version 16 that drops the DIR_CATEGORY and FILE_PROPERTY indexes.
 */
package com.baidu.netdisk.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.db.DatabaseUpgrade;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

class Version16 extends DatabaseUpgrade{
    private static final String TAG = "Version16";
    @Override
    public void onHandle(SQLiteDatabase sqLiteDatabase) {
        NetDiskLog.d(TAG, "upgradeToVer 16");
        // IF EXISTS spares databases without them, and any failure is only logged, so the upgrade
        // goes on.
        try {
            sqLiteDatabase.execSQL("DROP INDEX IF EXISTS DIR_CATEGORY");
            sqLiteDatabase.execSQL("DROP INDEX IF EXISTS FILE_PROPERTY");
        } catch(Exception e) {
            NetDiskLog.e(TAG, "upgradeToVer 16", e);
        }
    }
}
