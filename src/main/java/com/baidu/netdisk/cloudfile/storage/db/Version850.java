package com.baidu.netdisk.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.db.DatabaseUpgrade;
import com.baidu.netdisk.db.TableColumnAdder;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

/**
 * Schema version 32: adds left_time to the recycle bin table that Version25 created without it.
 */
class Version850 extends DatabaseUpgrade {

    private static final String TAG = "Version850";

    @Override
    public void onHandle(SQLiteDatabase db) {
        NetDiskLog.d(TAG, "upgradeToVer 32");
        new TableColumnAdder(CloudFileDatabase.Tables.RECYCLE_BIN_FILES)
                .addColumn("left_time", "INTEGER")
                .apply(db);
    }
}
