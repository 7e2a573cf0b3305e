package com.baidu.netdisk.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.db.DatabaseUpgrade;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

/**
 * Recreates directories_delete, the trigger that removes the rows under a deleted directory, with
 * the body CloudFileDatabase gives it.
 */
class Version9 extends DatabaseUpgrade {

    private static final String TAG = "Version9";

    @Override
    public void onHandle(SQLiteDatabase db) {
        NetDiskLog.d(TAG, "upgradeToVer 9");
        db.execSQL("DROP TRIGGER IF EXISTS " + CloudFileDatabase.Triggers.DIRECTORIES_DELETE);
        db.execSQL("CREATE TRIGGER " + CloudFileDatabase.Triggers.DIRECTORIES_DELETE
                + " AFTER DELETE ON " + CloudFileDatabase.Tables.FILES
                + " FOR EACH ROW BEGIN DELETE FROM " + CloudFileDatabase.Tables.FILES
                + " WHERE old.isdir=1 AND parent_path LIKE old.server_path||'/%'; END;");
    }
}
