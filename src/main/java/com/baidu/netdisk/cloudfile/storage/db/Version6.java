package com.baidu.netdisk.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.db.DatabaseUpgrade;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

/**
 * Adds the category and directory indexes of the cached file list.
 */
class Version6 extends DatabaseUpgrade {

    private static final String TAG = "Version6";

    @Override
    public void onHandle(SQLiteDatabase db) {
        NetDiskLog.d(TAG, "upgradeToVer 6");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + CloudFileDatabase.Indexes.FILE_CATEGORY + " ON "
                + CloudFileDatabase.Tables.FILES + "(file_category)");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + CloudFileDatabase.Indexes.FILE_IS_DIRECTORY + " ON "
                + CloudFileDatabase.Tables.FILES + "(isdir)");
    }
}
