/*
 * Builds the cloud file SQLite schema and picks per-version upgrade steps for it through the
 * IDatabaseOpenable callbacks. onCreate lays down the whole schema in one pass: the cached file
 * list, a refresh list, file-manager task and failure tables, indexes on the file list, two
 * triggers that keep child rows in step with directory deletes and moves, the recycle bin and two
 * album-type tables. upgrade maps one target version to a DatabaseUpgrade object and returns null
 * for versions it has no case for. Changing a table here means the matching upgrade step needs the
 * same change if upgraded databases are to match new ones.
 */
package com.baidu.netdisk.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.baidu.netdisk.db.IDatabaseOpenable;
import com.baidu.netdisk.db.DatabaseUpgrade;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

/**
 * Holds no instance state, so each callback acts only on the database passed in.
 */
public class CloudFileDatabase implements IDatabaseOpenable{
    private static final String TAG = "CloudFileDatabase";

    /**
     * Public table names; the upgrade classes in this package read them through
     * CloudFileDatabase.Tables.
     */
    public interface Tables {
        /**
         * The cached file list. Version2 and Version3 spell this name out as a literal rather than
         * use this constant, so a rename must reach them too.
         */
        String FILES = "cachefilelist";

        String REFRESH_DIRECTORY_FILES = "refresh_directory_files";

        String BABY_TYPE_INFORMATION = "baby_type_information";

        String TRAVEL_TYPE_INFORMATION = "travel_type_information";

        String FILE_MANAGER_TASKS = "filemanager_tasks";

        String FILE_MANAGER_FAILED_LIST = "file_manager_failed_list";

        String RECYCLE_BIN_FILES = "recycle_bin_files";
    }

    /**
     * Package-visible index names; Version37 reads FILE_IS_COLLECTION from here. DIR_CATEGORY and
     * FILE_PROPERTY are not created by createIndexes, and Version16 drops indexes with those
     * names.
     */
    interface Indexes {
        String PARENT_PATH = "PARENT_PATH";

        String FILE_ID = "FILE_ID";

        String FILE_SERVER_PATH = "FILE_SERVER_PATH";

        String FILE_NAME = "FILE_NAME";

        String FILE_SERVER_MTIME = "FILE_SERVER_MTIME";

        String FILE_CATEGORY = "FILE_CATEGORY";

        String FILE_PROPERTY = "FILE_PROPERTY";

        String DIR_CATEGORY = "DIR_CATEGORY";

        String FILE_IS_DIRECTORY = "FILE_IS_DIRECTORY";

        /** 是否收藏 */
        String FILE_IS_COLLECTION = "FILE_IS_COLLECTION";
    }

    /**
     * Trigger names. Version22 drops and recreates directories_move by its literal name, so
     * renaming this constant alone would leave that step working on the old name.
     */
    interface Triggers {
        /**
         * Removes rows lying under a deleted directory row; see createDeleteDirectoryTrigger.
         */
        String DIRECTORIES_DELETE = "directories_delete";

        /**
         * 目录的路径变化（重命名或移动）时，通过这个触发器更新其下所有文件的路径
         */
        String DIRECTORIES_MOVE = "directories_move";
    }

    /**
     * Order matters: createIndexes and both triggers reference cachefilelist, so that table must
     * exist first. The tables built with plain CREATE TABLE fail if they already exist, so this
     * expects an empty database.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createCacheFileListTable(db, Tables.FILES);
        createRefreshDirectoryFilesTable(db);
        createFileManagerTaskTable(db);
        createFileManagerFailedFilesTable(db);
        createIndexes(db);
        createDeleteDirectoryTrigger(db);
        createMoveDirectroyTrigger(db);
        createRecycleBinFileListTable(db);
        createBabyTypeTable(db);
        createTravelTypeTable(db);
    }

    /**
     * One row per fid with a cover image reference. UNIQUE(fid) ON CONFLICT REPLACE makes an
     * insert with an existing fid delete the old row and store the new one, which gets a new _id
     * unless one is supplied.
     */
    private void createTravelTypeTable(SQLiteDatabase db) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE ");
        stringBuilder.append(Tables.TRAVEL_TYPE_INFORMATION);
        stringBuilder.append(" (");
        stringBuilder.append(BaseColumns._ID);
        stringBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        stringBuilder.append(",");
        stringBuilder.append("fid");
        stringBuilder.append(" BIGINT not null");
        stringBuilder.append(",");
        stringBuilder.append("c_time");
        stringBuilder.append(" TEXT");
        stringBuilder.append(",");
        stringBuilder.append("m_time");
        stringBuilder.append(" TEXT");
        stringBuilder.append(",");
        stringBuilder.append("cover_image_fid");
        stringBuilder.append(" TEXT");
        stringBuilder.append(",");
        stringBuilder.append("UNIQUE(");
        stringBuilder.append("fid");
        stringBuilder.append(") ON CONFLICT REPLACE)");
        NetDiskLog.d(TAG, stringBuilder.toString());
        // execSQL throws on a bad statement, and onCreate catches nothing, so one failure stops
        // the creates that follow it.
        db.execSQL(stringBuilder.toString());
    }

    /**
     * Same shape as the travel table plus name, gender, birthday and relationship columns, all NOT
     * NULL, so an insert lacking any of them fails with a constraint error.
     */
    private void createBabyTypeTable(SQLiteDatabase db) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE ");
        stringBuilder.append(Tables.BABY_TYPE_INFORMATION);
        stringBuilder.append(" (");
        stringBuilder.append(BaseColumns._ID);
        stringBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        stringBuilder.append(",");
        stringBuilder.append("fid");
        stringBuilder.append(" BIGINT not null");
        stringBuilder.append(",");
        stringBuilder.append("c_time");
        stringBuilder.append(" TEXT");
        stringBuilder.append(",");
        stringBuilder.append("m_time");
        stringBuilder.append(" TEXT");
        stringBuilder.append(",");
        stringBuilder.append("baby_name");
        stringBuilder.append(" TEXT not null");
        stringBuilder.append(",");
        stringBuilder.append("baby_gender");
        stringBuilder.append(" INTEGER not null");
        stringBuilder.append(",");
        stringBuilder.append("cover_image_fid");
        stringBuilder.append(" TEXT");
        stringBuilder.append(",");
        stringBuilder.append("baby_birthday");
        stringBuilder.append(" BIGINT not null");
        stringBuilder.append(",");
        stringBuilder.append("baby_relationship");
        stringBuilder.append(" TEXT not null");
        stringBuilder.append(",");
        stringBuilder.append("UNIQUE(");
        stringBuilder.append("fid");
        stringBuilder.append(") ON CONFLICT REPLACE)");
        NetDiskLog.d(TAG, stringBuilder.toString());
        db.execSQL(stringBuilder.toString());
    }

    /**
     * Takes the table name as a parameter, so the same column set can be created under any name;
     * onCreate passes Tables.FILES. Rows are unique by server_path with REPLACE, so writing the
     * same path again swaps out the old row instead of failing. A row removed by REPLACE fires the
     * delete trigger only if SQLite recursive triggers are enabled.
     */
    private void createCacheFileListTable(SQLiteDatabase db, String dbTable) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE ");
        stringBuilder.append(dbTable);
        stringBuilder.append(" (");
        stringBuilder.append(BaseColumns._ID);
        stringBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        stringBuilder.append(",");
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
        // Columns declared NOT NULL with a DEFAULT can be left out of an insert: isdir and state
        // start at 0, file_category and file_property at -1.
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
        // SQLite has no boolean type; a BOOLEAN column gets numeric affinity, so true and false
        // are kept as the numbers written.
        stringBuilder.append("is_my_shared_root_directory");
        stringBuilder.append(" BOOLEAN");
        stringBuilder.append(",");
        stringBuilder.append("file_is_collection");
        stringBuilder.append(" BOOLEAN");
        stringBuilder.append(",");
        // Uniqueness is by server_path, not fid, so one fid at two paths gives two rows.
        stringBuilder.append("UNIQUE(");
        stringBuilder.append("server_path");
        stringBuilder.append(") ON CONFLICT REPLACE)");
        db.execSQL(stringBuilder.toString());
    }

    /**
     * Same file columns as the cache list without the share and collection flags, plus thumbnail
     * URLs and left_time. Unlike the cache list it is unique by fid, so a second row with the same
     * fid replaces the first even when its server_path differs.
     */
    private void createRecycleBinFileListTable(SQLiteDatabase db) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE ");
        stringBuilder.append(Tables.RECYCLE_BIN_FILES);
        stringBuilder.append(" (");
        stringBuilder.append(BaseColumns._ID);
        stringBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        stringBuilder.append(",");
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
        stringBuilder.append("small_thumb_url");
        stringBuilder.append(" TEXT");
        stringBuilder.append(",");
        stringBuilder.append("large_thumb_url");
        stringBuilder.append(" TEXT");
        stringBuilder.append(",");
        stringBuilder.append("left_time");
        stringBuilder.append(" INTEGER");
        stringBuilder.append(",");
        stringBuilder.append("UNIQUE(");
        stringBuilder.append("fid");
        stringBuilder.append(") ON CONFLICT REPLACE)");
        db.execSQL(stringBuilder.toString());
    }

    /**
     * Holds only fid, server_path and parent_path, all required; unique by server_path with
     * REPLACE.
     */
    private void createRefreshDirectoryFilesTable(SQLiteDatabase db) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE ");
        stringBuilder.append(Tables.REFRESH_DIRECTORY_FILES);
        stringBuilder.append(" (");
        stringBuilder.append(BaseColumns._ID);
        stringBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        stringBuilder.append(",");
        stringBuilder.append("fid");
        stringBuilder.append(" TEXT not null");
        stringBuilder.append(",");
        stringBuilder.append("server_path");
        stringBuilder.append(" TEXT not null");
        stringBuilder.append(",");
        stringBuilder.append("parent_path");
        stringBuilder.append(" TEXT not null");
        stringBuilder.append(",");
        stringBuilder.append("UNIQUE(");
        stringBuilder.append("server_path");
        stringBuilder.append(") ON CONFLICT REPLACE)");
        db.execSQL(stringBuilder.toString());
    }

    /**
     * Uses IF NOT EXISTS, as does the same statement in Version22, so either path gives the same
     * table. One row per task_id, with a later write replacing the earlier one.
     */
    private void createFileManagerTaskTable(SQLiteDatabase db) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE IF NOT EXISTS ");
        stringBuilder.append(Tables.FILE_MANAGER_TASKS);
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
     * The unique key is the pair (task_id, from_file_path), so a task keeps one failure row per
     * source path and a repeated failure replaces it. The declared type BIG INTEGER contains INT,
     * so SQLite gives those columns integer affinity.
     */
    private void createFileManagerFailedFilesTable(SQLiteDatabase db) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE IF NOT EXISTS ");
        stringBuilder.append(Tables.FILE_MANAGER_FAILED_LIST);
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
     * 创建数据库的索引
     */
    private void createIndexes(SQLiteDatabase db) {
        // This index carries COLLATE NOCASE, so SQLite can use it only for comparisons made under
        // that collation, such as parent_path = ? COLLATE NOCASE; a plain case-sensitive equality
        // cannot use it.
        db.execSQL(""
                + "CREATE INDEX IF NOT EXISTS "
                + Indexes.PARENT_PATH
                + " ON "
                + Tables.FILES
                + "("
                + "parent_path"
                + " COLLATE NOCASE)");
        // Each index statement uses IF NOT EXISTS, so running createIndexes again does not fail.
        db.execSQL("CREATE INDEX IF NOT EXISTS " + Indexes.FILE_ID + " ON "
                + Tables.FILES + "(" + "fid"
                + ")");
        db.execSQL(""
                + "CREATE INDEX IF NOT EXISTS "
                + Indexes.FILE_SERVER_PATH
                + " ON "
                + Tables.FILES
                + "("
                + "server_path" + ")");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + Indexes.FILE_NAME + " ON " + Tables.FILES
                + "(" + "file_name" + ")");
        db.execSQL(""
                + "CREATE INDEX IF NOT EXISTS "
                + Indexes.FILE_SERVER_MTIME
                + " ON "
                + Tables.FILES
                + "("
                + "server_mtime" + ")");
        db.execSQL(""
                + "CREATE INDEX IF NOT EXISTS "
                + Indexes.FILE_CATEGORY
                + " ON "
                + Tables.FILES
                + "("
                + "file_category"
                + ")");
        db.execSQL(""
                + "CREATE INDEX IF NOT EXISTS "
                + Indexes.FILE_IS_DIRECTORY
                + " ON "
                + Tables.FILES
                + "("
                + "isdir" + ")");
    }

    /**
     * After any row is deleted from cachefilelist and that row was a directory (old.isdir = 1),
     * deletes every row whose parent_path matches the pattern old.server_path followed by '/%'.
     * Example: deleting directory /a removes a row with parent_path /a/b, since '/a/b' LIKE
     * '/a/%'; a parent_path of exactly /a does not match that pattern.
     */
    private void createDeleteDirectoryTrigger(SQLiteDatabase db) {
        String triggered = (new StringBuilder())
                .append("CREATE TRIGGER ")
                .append(Triggers.DIRECTORIES_DELETE)
                .append(" AFTER DELETE ON ")
                .append(Tables.FILES)
                .append(" FOR EACH ROW BEGIN DELETE FROM ")
                .append(Tables.FILES).append(" WHERE old.")
                .append("isdir").append("=").append(1)
                .append(" AND ").append("parent_path")
                .append(" LIKE old.").append("server_path")
                .append("||'/%'; END;").toString();
        // execSQL runs a single statement; the semicolon inside BEGIN ... END belongs to CREATE
        // TRIGGER, so the whole trigger is accepted as one statement.
        db.execSQL(triggered);
    }

    /**
     * Fires after an update of a directory row whose server_path changed, and swaps the old path
     * prefix for the new one in the server_path and parent_path of rows under it. Example:
     * renaming /a to /x turns a row with server_path /a/b/c and parent_path /a/b into /x/b/c and
     * /x/b, because substr(value, length('/a')+1) keeps '/b/c' and '/b'. FOR EACH ROW is left out,
     * but SQLite triggers are always row-level.
     */
    private void createMoveDirectroyTrigger(SQLiteDatabase db) {
        String triggered = (new StringBuilder())
                .append("CREATE TRIGGER ")
                .append(Triggers.DIRECTORIES_MOVE)
                .append(" AFTER UPDATE ON ")
                .append(Tables.FILES)
                .append(" BEGIN UPDATE ")
                .append(Tables.FILES)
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
        db.execSQL(triggered);
    }

    /**
     * Returns the step that brings the schema to exactly newVersion, and null for any version
     * without a case, such as 7 or 8. Some step classes are named apart from their keys: 27 gives
     * Version7120, 31 gives Version800 and 32 gives Version850.
     */
    @Override
    public DatabaseUpgrade upgrade(int newVersion) {
        // Each case returns at once, so a step covers only its own version and nothing falls
        // through to later ones.
        switch (newVersion) {
            case 2:
                return new Version2();
            case 3:
                return new Version3();
            case 4:
                return new Version4();
            case 5:
                return new Version5();
            case 6:
                return new Version6();
            case 9:
                return new Version9();
            case 16:
                return new Version16();
            case 22:
                return new Version22();
            case 25:
                return new Version25();
            case 27:
                return new Version7120();
            case 31:
                return new Version800();
            case 32:
                return new Version850();
            case 37:
                return new Version37();
        }
        return null;
    }
}
