package com.baidu.netdisk.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.db.DatabaseUpgrade;
import com.baidu.netdisk.db.TableColumnAdder;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

/**
 * Adds the shared-root flag to the cached file list.
 */
class Version5 extends DatabaseUpgrade {

    private static final String TAG = "Version5";

    @Override
    public void onHandle(SQLiteDatabase db) {
        NetDiskLog.d(TAG, "upgradeToVer 5");
        new TableColumnAdder(CloudFileDatabase.Tables.FILES)
                .addColumn("is_my_shared_root_directory", "BOOLEAN")
                .apply(db);
    }
}
