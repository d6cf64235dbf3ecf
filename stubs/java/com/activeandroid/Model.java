/*
 * Stand-in for ActiveAndroid's Model (com.activeandroid), which is not served. Written from this project's
 * callers: save() writes the public @Column fields (String or int) into the model's table, as a new row the first time.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

public abstract class Model {

    private Long mId;

    public final void save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : getClass().getFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    if (field.getType() == String.class) {
                        values.put(column.name(), (String) field.get(this));
                    } else {
                        values.put(column.name(), field.getInt(this));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = ActiveAndroid.tableName(getClass());
        if (mId == null) {
            mId = ActiveAndroid.getDatabase().insert(table, null, values);
        } else {
            ActiveAndroid.getDatabase().update(table, values, "Id = ?", new String[]{mId.toString()});
        }
    }

    /** Fills the model from the cursor's current row. */
    public final void load(Cursor cursor) throws IllegalAccessException {
        mId = cursor.getLong(cursor.getColumnIndex("Id"));
        for (Field field : getClass().getFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column != null) {
                int i = cursor.getColumnIndex(column.name());
                if (field.getType() == String.class) {
                    field.set(this, cursor.getString(i));
                } else {
                    field.setInt(this, cursor.getInt(i));
                }
            }
        }
    }
}
