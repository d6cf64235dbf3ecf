/*
 * Stand-in for ActiveAndroid's From (com.activeandroid.query), which is not served. Written from this
 * project's callers: chained where clauses are joined with AND and take their values as parameters;
 * execute() runs the statement and, for a SELECT, returns the rows as models.
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {

    private final Class<? extends Model> type;
    private final String verb;
    private final List<String> where = new ArrayList<>();
    private final List<String> args = new ArrayList<>();
    private String groupBy;
    private String orderBy;

    From(Class<? extends Model> type, String verb) {
        this.type = type;
        this.verb = verb;
    }

    public From where(String clause, Object... values) {
        where.add("(" + clause + ")");
        for (Object value : values) {
            args.add(String.valueOf(value));
        }
        return this;
    }

    public From groupBy(String groupBy) {
        this.groupBy = groupBy;
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        StringBuilder sql = new StringBuilder(verb).append(" FROM ").append(ActiveAndroid.tableName(type));
        if (!where.isEmpty()) {
            sql.append(" WHERE ").append(String.join(" AND ", where));
        }
        String[] values = args.toArray(new String[0]);
        // A DELETE here only runs the SQL; ActiveAndroid's also notifies the content resolver of
        // the change.
        if (verb.equals("DELETE")) {
            ActiveAndroid.getDatabase().execSQL(sql.toString(), values);
            return null;
        }
        if (groupBy != null) {
            sql.append(" GROUP BY ").append(groupBy);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql.toString(), values)) {
            while (cursor.moveToNext()) {
                // Each row here becomes a new instance; ActiveAndroid's reuses cached models with
                // the same Id.
                T row = (T) type.newInstance();
                row.load(cursor);
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }
}
