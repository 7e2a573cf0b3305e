/*
 * Upgrade step for version 25 that creates the recycle bin table if it is not already present.
 */
package com.baidu.netdisk.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.baidu.netdisk.db.DatabaseUpgrade;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

/**
 * Holds only a log tag; each call builds and runs the statement afresh.
 */
class Version25 extends DatabaseUpgrade{

    private static final String TAG = "Version25";

    @Override
    public void onHandle(SQLiteDatabase sqLiteDatabase) {
        NetDiskLog.d(TAG, "upgradeToVer 25");
        // No try/catch here, so an SQL failure leaves onHandle as an exception.
        createRecycleBinFileListTable(sqLiteDatabase);

    }

    /**
     * With IF NOT EXISTS, a database that already has recycle_bin_files keeps its existing
     * definition, even if those columns differ from the ones listed here.
     */
    private void createRecycleBinFileListTable(SQLiteDatabase db) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE IF NOT EXISTS ");
        stringBuilder.append(CloudFileDatabase.Tables.RECYCLE_BIN_FILES);
        stringBuilder.append(" (");
        stringBuilder.append(BaseColumns._ID);
        stringBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        stringBuilder.append(",");
        // fid, server_path and file_name are required; isdir and state default to 0, and
        // file_category and file_property to -1, when left out of an insert.
        stringBuilder.append("fid");
        stringBuilder.append(" TEXT not null");
        stringBuilder.append(",");
        stringBuilder.append("server_path");
        stringBuilder.append(" TEXT not null");
        stringBuilder.append(",");
        stringBuilder.append("file_name");
        stringBuilder.append(" TEXT not null");
        stringBuilder.append(",");
        stringBuilder.append("isdir");
        stringBuilder.append(" INTEGER NOT NULL DEFAULT 0");
        stringBuilder.append(",");
        stringBuilder.append("state");
        stringBuilder.append(" INTEGER NOT NULL DEFAULT 0");
        stringBuilder.append(",");
        stringBuilder.append("file_category");
        stringBuilder.append(" INTEGER NOT NULL DEFAULT -1");
        stringBuilder.append(",");
        stringBuilder.append("file_property");
        stringBuilder.append(" INTEGER NOT NULL DEFAULT -1");
        stringBuilder.append(",");
        stringBuilder.append("parent_path");
        stringBuilder.append(" TEXT");
        stringBuilder.append(",");
        stringBuilder.append("blocklist");
        stringBuilder.append(" TEXT");
        stringBuilder.append(",");
        stringBuilder.append("file_md5");
        stringBuilder.append(" TEXT");
        stringBuilder.append(",");
        stringBuilder.append("s3_handle");
        stringBuilder.append(" TEXT");
        stringBuilder.append(",");
        // SQLite INTEGER values are signed 64-bit, wide enough for byte sizes and epoch times.
        stringBuilder.append("file_size");
        stringBuilder.append(" INTEGER");
        stringBuilder.append(",");
        stringBuilder.append("server_ctime");
        stringBuilder.append(" INTEGER");
        stringBuilder.append(",");
        stringBuilder.append("server_mtime");
        stringBuilder.append(" INTEGER");
        stringBuilder.append(",");
        stringBuilder.append("client_ctime");
        stringBuilder.append(" INTEGER");
        stringBuilder.append(",");
        stringBuilder.append("client_mtime");
        stringBuilder.append(" INTEGER");
        stringBuilder.append(",");
        // The thumbnail URLs are plain TEXT; the schema does not check their form.
        stringBuilder.append("small_thumb_url");
        stringBuilder.append(" TEXT");
        stringBuilder.append(",");
        stringBuilder.append("large_thumb_url");
        stringBuilder.append(" TEXT");
        stringBuilder.append(",");
        // Unique by fid with REPLACE: an insert whose fid is already present deletes the old row
        // first, so each fid has at most one row whatever its server_path.
        stringBuilder.append("UNIQUE(");
        stringBuilder.append("fid");
        stringBuilder.append(") ON CONFLICT REPLACE)");
        db.execSQL(stringBuilder.toString());
    }
}
