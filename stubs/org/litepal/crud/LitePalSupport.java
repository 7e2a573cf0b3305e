// Stand-in for LitePal's entity base class (org.litepal.crud.LitePalSupport): save, update and delete one row
// of the class's table through the LitePal stand-in; the subclass's "id" field is the row id.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public class LitePalSupport {

    /** Updates the row with this object's id when there is one, else inserts a row and sets the id. */
    public boolean save() {
        SQLiteDatabase db = LitePal.getDatabase();
        String table = LitePal.ensureTable(getClass());
        ContentValues values = LitePal.toValues(this);
        long id = getRowId();
        if (id > 0) {
            if (db.update(table, values, "id=?", new String[]{String.valueOf(id)}) > 0) {
                return true;
            }
            values.put("id", id);
        }
        long rowId = db.insert(table, null, values);
        if (rowId == -1) {
            return false;
        }
        setRowId(rowId);
        return true;
    }

    /** Writes every field of this object into the row with the given id; returns the rows changed. */
    public int update(long id) {
        if (id <= 0) {
            return 0;
        }
        String table = LitePal.ensureTable(getClass());
        return LitePal.getDatabase().update(table, LitePal.toValues(this), "id=?", new String[]{String.valueOf(id)});
    }

    public int delete() {
        long id = getRowId();
        return id > 0 ? LitePal.delete(getClass(), id) : 0;
    }

    private long getRowId() {
        Field f = LitePal.idField(getClass());
        try {
            Object v = f == null ? null : f.get(this);
            return v == null ? 0 : ((Number) v).longValue();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void setRowId(long id) {
        Field f = LitePal.idField(getClass());
        if (f == null) return;
        try {
            if (f.getType() == int.class || f.getType() == Integer.class) f.set(this, (int) id);
            else f.set(this, id);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
