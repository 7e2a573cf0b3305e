package com.baidu.netdisk.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.baidu.netdisk.db.DatabaseUpgrade;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

/**
 * Schema version 27: adds the baby album table, as CloudFileDatabase creates it.
 */
class Version7120 extends DatabaseUpgrade {

    private static final String TAG = "Version7120";

    @Override
    public void onHandle(SQLiteDatabase db) {
        NetDiskLog.d(TAG, "upgradeToVer 27");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + CloudFileDatabase.Tables.BABY_TYPE_INFORMATION + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "fid BIGINT not null,"
                + "c_time TEXT,"
                + "m_time TEXT,"
                + "baby_name TEXT not null,"
                + "baby_gender INTEGER not null,"
                + "cover_image_fid TEXT,"
                + "baby_birthday BIGINT not null,"
                + "baby_relationship TEXT not null,"
                + "UNIQUE(fid) ON CONFLICT REPLACE)");
    }
}
