/*
 * Stand-in for ActiveAndroid (com.activeandroid), which is not served. Written from this project's callers:
 * initialize opens the configured SQLite database and creates a table for each model class, with an
 * "Id" key and one column per @Column field.
 */
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;

public final class ActiveAndroid {

    private static SQLiteOpenHelper helper;

    private ActiveAndroid() {
    }

    /**
     * A second call closes the old helper and builds a new one, whereas ActiveAndroid ignores
     * calls once it is initialized; the database is also only opened here on the first getDatabase
     * call, not during initialize.
     */
    public static synchronized void initialize(final Configuration configuration) {
        if (helper != null) {
            helper.close();
        }
        helper = new SQLiteOpenHelper(configuration.context, configuration.databaseName, null,
                configuration.databaseVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<? extends Model> type : configuration.modelClasses) {
                    db.execSQL(createTable(type));
                }
            }

            // This only reruns the IF NOT EXISTS creates, so existing tables keep their old
            // columns; ActiveAndroid's helper also runs the app's migration scripts on upgrade.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onCreate(db);
            }
        };
    }

    public static synchronized SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    public static String tableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    private static String createTable(Class<? extends Model> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName(type)
                + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        // getFields reads only public fields, and every non-String column becomes INTEGER;
        // ActiveAndroid also reads non-public fields and maps float and double to REAL and byte[]
        // to BLOB.
        for (Field field : type.getFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column != null) {
                sql.append(", ").append(column.name())
                        .append(field.getType() == String.class ? " TEXT" : " INTEGER");
            }
        }
        return sql.append(")").toString();
    }
}
