package com.baidu.netdisk.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * A database of the module: builds the schema of a new database, and gives the upgrade step to
 * each newer version (null when that version changed nothing).
 */
public interface IDatabaseOpenable {

    void onCreate(SQLiteDatabase db);

    DatabaseUpgrade upgrade(int newVersion);
}
