package com.baidu.netdisk.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * One step of a database upgrade: brings the schema to the version it is registered for.
 */
public abstract class DatabaseUpgrade {

    public abstract void onHandle(SQLiteDatabase db);
}
