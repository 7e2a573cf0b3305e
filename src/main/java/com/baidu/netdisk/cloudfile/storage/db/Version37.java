/*
 * Upgrade step for version 37 that adds the file_is_collection column to cachefilelist through
 * TableColumnAdder and then indexes it.
 */
package com.baidu.netdisk.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.baidu.netdisk.db.DatabaseUpgrade;
import com.baidu.netdisk.db.TableColumnAdder;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

class Version37 extends DatabaseUpgrade{

    private static final String TAG = "Version37";

    @Override
    public void onHandle(SQLiteDatabase sqLiteDatabase) {
        // The column is added before the index, since CREATE INDEX on a missing column fails.
        alterCloudFileTable(sqLiteDatabase);
        createCollectionIndex(sqLiteDatabase);
    }

    private void alterCloudFileTable(SQLiteDatabase db){
        TableColumnAdder adder = new TableColumnAdder(CloudFileDatabase.Tables.FILES);
        adder.addColumn("file_is_collection", "BOOLEAN")
                .apply(db);
    }

    private void createCollectionIndex(SQLiteDatabase db) {
        try {
            // IF NOT EXISTS skips an index that is already there; an SQLiteException is logged as
            // a warning and does not stop the upgrade.
            db.execSQL("CREATE INDEX IF NOT EXISTS " +
                    CloudFileDatabase.Indexes.FILE_IS_COLLECTION + " ON " + CloudFileDatabase.Tables.FILES +
                    "(" + "file_is_collection" + ")");
        } catch (SQLiteException e) {
            NetDiskLog.w(TAG, e.getMessage(), e);
        }
    }
}
