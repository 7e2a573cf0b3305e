// Stand-in for LitePal's FluentQuery (org.litepal.FluentQuery): where/order/limit/offset, then find, findFirst
// or count, run as SQL on the LitePal stand-in's database.
package org.litepal;

import android.database.Cursor;

import java.util.List;

public class FluentQuery {

    String[] conditions;
    private String orderBy;
    private int limit = -1;
    private int offset = -1;

    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    public FluentQuery limit(int value) {
        limit = value;
        return this;
    }

    public FluentQuery offset(int value) {
        offset = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return query(modelClass, orderBy, limit);
    }

    /** The first row in the given order (by id when none is given), or null. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, orderBy != null ? orderBy : "id", 1);
        return list.isEmpty() ? null : list.get(0);
    }

    public int count(Class<?> modelClass) {
        Object[] where = LitePal.bindable(conditions);
        String table = LitePal.ensureTable(modelClass);
        String sql = "SELECT COUNT(*) FROM \"" + table + "\"" + (where[0] != null ? " WHERE " + where[0] : "");
        try (Cursor c = LitePal.getDatabase().rawQuery(sql, (String[]) where[1])) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    private <T> List<T> query(Class<T> modelClass, String order, int rows) {
        Object[] where = LitePal.bindable(conditions);
        StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(LitePal.ensureTable(modelClass)).append('"');
        if (where[0] != null) sql.append(" WHERE ").append(where[0]);
        if (order != null) sql.append(" ORDER BY ").append(order);
        if (rows >= 0 || offset >= 0) sql.append(" LIMIT ").append(rows);
        if (offset >= 0) sql.append(" OFFSET ").append(offset);
        try (Cursor c = LitePal.getDatabase().rawQuery(sql.toString(), (String[]) where[1])) {
            return LitePal.read(modelClass, c);
        }
    }
}
