package com.baidu.netdisk.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.baidu.netdisk.db.DatabaseUpgrade;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

/**
 * Adds the table of directories waiting for a refresh, as CloudFileDatabase creates it.
 */
class Version4 extends DatabaseUpgrade {

    private static final String TAG = "Version4";

    @Override
    public void onHandle(SQLiteDatabase db) {
        NetDiskLog.d(TAG, "upgradeToVer 4");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + CloudFileDatabase.Tables.REFRESH_DIRECTORY_FILES + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "fid TEXT not null,"
                + "server_path TEXT not null,"
                + "parent_path TEXT not null,"
                + "UNIQUE(server_path) ON CONFLICT REPLACE)");
    }
}
