/*
 * Upgrade step for version 22: creates the file-manager task and failure tables if they are
 * missing, then replaces the directories_move trigger on cachefilelist. The three builders repeat
 * the statements in CloudFileDatabase, so an upgraded database and one made by onCreate get the
 * same definitions for these objects; a change to one copy needs the same change in the other.
 * Unlike Version2 and Version3, nothing here catches exceptions, so a failing statement propagates
 * out of onHandle.
 */
package com.baidu.netdisk.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.baidu.netdisk.db.DatabaseUpgrade;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

/**
 * Holds only a log tag; all work happens in onHandle on the database passed in.
 */
class Version22 extends DatabaseUpgrade{

    private static final String TAG = "Version22";

    @Override
    public void onHandle(SQLiteDatabase sqLiteDatabase) {
        NetDiskLog.d(TAG, "upgradeToVer 22");
        // Both creates use IF NOT EXISTS, so a database that already holds these tables keeps them
        // and their rows.
        createFileManagerTaskTable(sqLiteDatabase);
        createFileManagerFailedFilesTable(sqLiteDatabase);
        // The old trigger is dropped first because CREATE TRIGGER without IF NOT EXISTS fails when
        // a trigger of that name already exists.
        sqLiteDatabase.execSQL("DROP TRIGGER IF EXISTS directories_move");
        createMoveDirectoryTrigger(sqLiteDatabase);
    }

    /**
     * One row per task_id; writing an existing task_id replaces the row and gives it a new _id.
     */
    private void createFileManagerTaskTable(SQLiteDatabase db) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE IF NOT EXISTS ");
        stringBuilder.append(CloudFileDatabase.Tables.FILE_MANAGER_TASKS);
        stringBuilder.append("(");
        stringBuilder.append(BaseColumns._ID);
        stringBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        stringBuilder.append(",");
        stringBuilder.append("task_id");
        stringBuilder.append(" INTEGER");
        stringBuilder.append(",");
        stringBuilder.append("task_opera");
        stringBuilder.append(" INTEGER");
        stringBuilder.append(",");
        stringBuilder.append("task_error");
        stringBuilder.append(" INTEGER");
        stringBuilder.append(",");
        stringBuilder.append("task_status");
        stringBuilder.append(" TEXT");
        stringBuilder.append(",");
        stringBuilder.append("total");
        stringBuilder.append(" INTEGER");
        stringBuilder.append(",");
        stringBuilder.append("progress");
        stringBuilder.append(" INTEGER");
        stringBuilder.append(",");
        stringBuilder.append("UNIQUE(");
        stringBuilder.append("task_id");
        stringBuilder.append(") ON CONFLICT REPLACE");
        stringBuilder.append(")");
        NetDiskLog.d(TAG, "createFileManagerTaskTable:"+stringBuilder.toString());
        db.execSQL(stringBuilder.toString());
    }

    /**
     * Keyed by (task_id, from_file_path); the BIG INTEGER columns get integer affinity because the
     * declared type contains INT.
     */
    private void createFileManagerFailedFilesTable(SQLiteDatabase db) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE IF NOT EXISTS ");
        stringBuilder.append(CloudFileDatabase.Tables.FILE_MANAGER_FAILED_LIST);
        stringBuilder.append("(");
        stringBuilder.append(BaseColumns._ID);
        stringBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        stringBuilder.append(",");
        stringBuilder.append("task_id");
        stringBuilder.append(" INTEGER");
        stringBuilder.append(",");
        stringBuilder.append("from_file_path");
        stringBuilder.append(" TEXT");
        stringBuilder.append(",");
        stringBuilder.append("from_file_size");
        stringBuilder.append(" INTEGER");
        stringBuilder.append(",");
        stringBuilder.append("from_file_ctime");
        stringBuilder.append(" BIG INTEGER");
        stringBuilder.append(",");
        stringBuilder.append("from_file_isdir");
        stringBuilder.append(" INTEGER");
        stringBuilder.append(",");
        stringBuilder.append("to_file_path");
        stringBuilder.append(" TEXT");
        stringBuilder.append(",");
        stringBuilder.append("to_file_size");
        stringBuilder.append(" INTEGER");
        stringBuilder.append(",");
        stringBuilder.append("to_file_ctime");
        stringBuilder.append(" BIG INTEGER");
        stringBuilder.append(",");
        stringBuilder.append("to_file_isdir");
        stringBuilder.append(" INTEGER");
        stringBuilder.append(",");
        stringBuilder.append("failed_type");
        stringBuilder.append(" INTEGER");
        stringBuilder.append(",");
        stringBuilder.append("UNIQUE(");
        stringBuilder.append("task_id");
        stringBuilder.append(",");
        stringBuilder.append("from_file_path");
        stringBuilder.append(") ON CONFLICT REPLACE");
        stringBuilder.append(")");
        NetDiskLog.d(TAG, "createFileManagerTaskTable:"+stringBuilder.toString());
        db.execSQL(stringBuilder.toString());
    }

    /**
     * Uses the literal trigger name, which must match the DROP in onHandle. Fires after an update
     * to a directory row whose server_path changed and rewrites the prefix of rows under it: with
     * old /docs and new /work, a row with server_path /docs/a/b and parent_path /docs/a becomes
     * /work/a/b and /work/a, since length('/docs') is 5 and substr keeps everything from the sixth
     * character on.
     */
    private void createMoveDirectoryTrigger(SQLiteDatabase db) {
        String triggered = (new StringBuilder())
                .append("CREATE TRIGGER ")
                .append("directories_move")
                .append(" AFTER UPDATE ON ")
                .append(CloudFileDatabase.Tables.FILES)
                .append(" BEGIN UPDATE ")
                .append(CloudFileDatabase.Tables.FILES)
                .append(" SET ")
                .append("server_path")
                .append("=new.")
                .append("server_path")
                .append("||substr(")
                .append("server_path")
                .append(",length(old.")
                .append("server_path")
                .append(")+1),")
                .append("parent_path")
                .append("=")
                .append("new.")
                .append("server_path")
                .append("||substr(")
                .append("parent_path")
                .append(",length(old.")
                .append("server_path")
                .append(")+1) WHERE old.")
                .append("isdir")
                .append("=").append(1).append(" AND old.")
                .append("server_path")
                .append(" <> new.")
                .append("server_path")
                .append(" AND ")
                .append("parent_path")
                .append(" LIKE old.")
                .append("server_path")
                .append("||'/%'; END;")
                .toString();
        // The UPDATE inside the trigger changes other cachefilelist rows; SQLite runs the trigger
        // again for them only when recursive triggers are enabled.
        db.execSQL(triggered);
    }
}
