package com.baidu.netdisk.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.baidu.netdisk.db.DatabaseUpgrade;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

/**
 * Schema version 31: adds the travel album table, one row per fid.
 */
class Version800 extends DatabaseUpgrade {

    private static final String TAG = "Version800";

    @Override
    public void onHandle(SQLiteDatabase db) {
        NetDiskLog.d(TAG, "upgradeToVer 31");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + CloudFileDatabase.Tables.TRAVEL_TYPE_INFORMATION + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "fid BIGINT not null,"
                + "c_time TEXT,"
                + "m_time TEXT,"
                + "cover_image_fid TEXT,"
                + "UNIQUE(fid) ON CONFLICT REPLACE)");
    }
}
