package com.baidu.netdisk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Adds columns to an existing table; a column the table already has is left as it is, so the
 * step can run again.
 */
public class TableColumnAdder {

    private final String table;

    private final Map<String, String> columns = new LinkedHashMap<>();

    public TableColumnAdder(String table) {
        this.table = table;
    }

    public TableColumnAdder addColumn(String name, String type) {
        columns.put(name, type);
        return this;
    }

    public void apply(SQLiteDatabase db) {
        for (Map.Entry<String, String> column : columns.entrySet()) {
            if (!hasColumn(db, column.getKey())) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column.getKey() + " " + column.getValue());
            }
        }
    }

    private boolean hasColumn(SQLiteDatabase db, String name) {
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                if (name.equalsIgnoreCase(cursor.getString(nameIndex))) {
                    return true;
                }
            }
        }
        return false;
    }
}
