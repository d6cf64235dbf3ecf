/*
 * Keeps a per-user shelf of downloaded books in one private SQLite table and maps its rows to and
 * from DatabaseShelfIem objects. Each public method opens the database by name, runs the CREATE
 * TABLE IF NOT EXISTS statement (DeleteBook is the only one that skips it), does one insert,
 * update, delete or select, and closes the handle in a finally block, so no connection outlives a
 * call. The read methods differ only in their WHERE and ORDER BY clauses and share the same
 * row-to-object copy loop. The two sorting methods share the sortByR and typeByR fields, which
 * hold the clause pieces between the label check and the query. Exceptions are caught and logged,
 * so callers get an empty or partial list, or a silent no-op, rather than an exception.
 */
package com.example.user.doa;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.user.doa.Item.DatabaseShelfIem;

import java.util.ArrayList;

/**
 * A thin data-access class with no cached connection. Every call reopens the database from the
 * stored Context, so the class can be created anywhere a Context is at hand and holds no SQLite
 * resources between calls.
 */
public class DatabaseShelf {

    /**
     * The database file name given to openOrCreateDatabase; the table
     * itself is MY_TABLE_NAME.
     */
    private String MY_DATABASE_NAME = "MY_DATABASE";
    /**
     * Every statement in the class targets this one table; changing the name here also changes
     * CREATE_TABLE, because that string is built from it when the object is constructed.
     */
    private String MY_TABLE_NAME = "TABLE_BOOK";

    /**
     * ID is the only unique key, so nothing in the schema stops two rows with the same user_Id,
     * book_cId and book_cTypeId. The update and lookup methods that filter on that triple
     * therefore act on every matching row. download_date is stored as TEXT, so sorting on it
     * follows string order, not date order.
     */
    private String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + MY_TABLE_NAME +
            " (ID INTEGER PRIMARY KEY AUTOINCREMENT," +
            "user_Id INTEGER," +
            "book_cId INTEGER," +
            "book_cName TEXT," +
            "book_cTypeId INTEGER," +
            "book_cSubTypeId TEXT," +
            "book_image TEXT," +
            "book_author TEXT," +
            "book_cate TEXT," +
            "book_path TEXT," +
            "book_url TEXT," +
            "isFavorite INTEGER," +
            "download_date TEXT);";


    /**
     * sortByR and typeByR are instance fields, not locals. If a sorting call's labels match no
     * branch, they keep the values left by the previous call on the same object.
     */
    String sortByR ;
    String typeByR ;

    private Context context = null;

    /**
     * Only the Context is stored; the database is opened lazily, once per method call.
     */
    public DatabaseShelf(Context context) {
        this.context = context;
    }

    /**
     * Sets download_date on every row that matches the user, book id and type id triple. No row is
     * inserted when nothing matches, and no count is returned to the caller.
     */
    public void UpdateData(int useId ,int cId,int cTypeId, String download_date) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean checkCursor = false;
        try {
            // MODE_PRIVATE makes the database file belong only to this app. The same name is used
            // by every method, so they all see the same file.
            db = context.openOrCreateDatabase(MY_DATABASE_NAME, context.MODE_PRIVATE, null);
            // Running CREATE TABLE IF NOT EXISTS first means an update on a fresh install finds an
            // empty table instead of failing with a missing-table error.
            db.execSQL(CREATE_TABLE);
            ContentValues values = new ContentValues();

            values.put("download_date", download_date);
            // The where clause is built by concatenation. For example, useId 5, cId 12 and cTypeId
            // 2 give user_Id='5' AND book_cId = '12' AND book_cTypeId = '2'. The quoted literals
            // still match the INTEGER columns, because SQLite applies the column's numeric
            // affinity to the text before comparing.
            db.update(MY_TABLE_NAME, values, "user_Id='" + useId + "' AND book_cId = '"+cId+"' AND book_cTypeId = '"+cTypeId+"'", null );

        } catch (Exception e) {
            Log.e("TestUp", "Error : " + e);
        } finally {
            if (checkCursor) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Inserts one new row built from the item's getters. Calling it twice with the same book
     * produces two rows, because the schema has no uniqueness rule beyond ID.
     */
    public void AddDataDowload(DatabaseShelfIem databaseShelfIem) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean checkCursor = false;
        try {
            db = context.openOrCreateDatabase(MY_DATABASE_NAME, context.MODE_PRIVATE, null);
            db.execSQL(CREATE_TABLE);
            ContentValues values = new ContentValues();

            // The item's own id is not copied; ID is left out so that AUTOINCREMENT assigns a
            // fresh value on insert.
            values.put("user_Id", databaseShelfIem.getUserId());
            values.put("book_cId", databaseShelfIem.getBookcId());
            values.put("book_cName", databaseShelfIem.getBookcName());
            values.put("book_cTypeId", databaseShelfIem.getBookcTypeId());
            values.put("book_cSubTypeId", databaseShelfIem.getBookcSubTypeId());
            values.put("book_image",databaseShelfIem.getBookImage());
            values.put("book_author", databaseShelfIem.getBookAuthor());
            values.put("book_cate", databaseShelfIem.getBookCate());
            values.put("book_path", databaseShelfIem.getBookPath());
            values.put("download_date", databaseShelfIem.getDownloadDate());
            values.put("book_url", databaseShelfIem.getBookURL());

            // isFavorite is written from the item as given, so a freshly downloaded book carries
            // whatever flag the caller set, not a fixed default.
            values.put("isFavorite", databaseShelfIem.getIsFavorite());


            // SQLiteDatabase.insert returns -1 on a constraint failure instead of throwing, and
            // that result is discarded here, so a failed insert only shows up in the database
            // itself.
            db.insert(MY_TABLE_NAME, null, values);
        } catch (Exception e) {
            Log.e("TestUp", "Error : " + e);
        } finally {
            if (checkCursor) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // This log sits after the try/finally, so it runs and reports the book id even when the
        // insert above threw and was caught.
        Log.i("TestUp", ">>>>>>>>>>>> Add Finish Data >>>>>>>>>>>>>>" + databaseShelfIem.getBookcId());
    }

    /**
     * Returns the user's rows whose book_cName contains search, sorted by name. An empty search
     * becomes %%, which matches every non-null name for that user.
     */
    public ArrayList<DatabaseShelfIem> getSearch(String uid,String search) {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<DatabaseShelfIem> vData = new ArrayList<DatabaseShelfIem>();
        try {
            db = context.openOrCreateDatabase(MY_DATABASE_NAME, context.MODE_PRIVATE, null);
            db.execSQL(CREATE_TABLE);
            // Both values are bound as arguments rather than concatenated. A search of abc becomes
            // the pattern %abc%. Any % or _ inside search still acts as a LIKE wildcard, and
            // SQLite's default LIKE ignores case only for ASCII letters.
            cursor = db.rawQuery("SELECT * FROM " + MY_TABLE_NAME +
                    " WHERE user_Id = ? AND book_cName LIKE ? ORDER BY book_cName;",
                    new String[]{String.valueOf(uid), "%" + search + "%"});
            Log.d("", "count = " + cursor.getCount());

            if (cursor != null) {
                Log.d("SQLLITE", "" + cursor.getPosition());
                Log.d("SQLLITE", "" + cursor.getCount());
                // moveToFirst returns false on an empty result, so the loop body never runs and
                // the method returns an empty list rather than null.
                if (cursor.moveToFirst()) {
                    do {
                        DatabaseShelfIem databaseShelfIem = new DatabaseShelfIem();
                        // Columns are looked up by name on each row, so the copy keeps working if
                        // the column order in CREATE_TABLE changes, as long as the names stay the
                        // same.
                        databaseShelfIem.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                        databaseShelfIem.setUserId(cursor.getInt(cursor.getColumnIndex("user_Id")));
                        databaseShelfIem.setBookcId(cursor.getInt(cursor.getColumnIndex("book_cId")));
                        databaseShelfIem.setBookImage(cursor.getString(cursor.getColumnIndex("book_image")));
                        databaseShelfIem.setBookcName(cursor.getString(cursor.getColumnIndex("book_cName")));
                        databaseShelfIem.setBookAuthor(cursor.getString(cursor.getColumnIndex("book_author")));
                        databaseShelfIem.setBookCate(cursor.getString(cursor.getColumnIndex("book_cate")));
                        databaseShelfIem.setBookcSubTypeId(cursor.getString(cursor.getColumnIndex("book_cSubTypeId")));
                        databaseShelfIem.setBookcTypeId(cursor.getInt(cursor.getColumnIndex("book_cTypeId")));
                        databaseShelfIem.setBookPath(cursor.getString(cursor.getColumnIndex("book_path")));
                        databaseShelfIem.setDownloadDate(cursor.getString(cursor.getColumnIndex("download_date")));
                        databaseShelfIem.setBookURL(cursor.getString(cursor.getColumnIndex("book_url")));

                        databaseShelfIem.setIsFavorite(cursor.getInt(cursor.getColumnIndex("isFavorite")));

                        vData.add(databaseShelfIem);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // Any failure, whether opening, querying or reading a column, lands here and is
            // logged. The method then returns whatever rows were added before the failure.
            if (!e.equals(null)) {
                Log.e("TestUp", "Error Get: " + e);
            } else {
                Log.i("TestUp", ">>>>>>>>>>>> Get Finish Data >>>>>>>>>>>>>>");
            }
        } finally {
            // Closing the cursor before the database releases the query's resources first. Both
            // checks are needed because either handle is still null if opening or the query threw.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // Always a non-null list, because it is created before the try block.
        return vData;
    }


    /**
     * Turns the two display labels into a book_cTypeId filter value and an ORDER BY column, then
     * returns that user's matching rows in that order.
     */
    public ArrayList<DatabaseShelfIem> getSortTypeDateText(String uid,String sortBy,String typeBy) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<DatabaseShelfIem> vData = new ArrayList<DatabaseShelfIem>();


        // The first typeBy label selects type id 1 and the second selects type id 2. The first
        // sortBy label orders by download_date and the second orders by book_cName. For example,
        // the second sortBy label with the second typeBy label gives book_cTypeId ='2' ORDER BY
        // book_cName.
        if(sortBy.equals("วันที่") && typeBy.equals("อีบุ๊ค")){
            sortByR = String.valueOf(1);
            typeByR = "download_date";

        }else if(sortBy.equals("วันที่") && typeBy.equals("มีเดีย")){
            sortByR = String.valueOf(2);
            typeByR = "download_date";
        }else if(sortBy.equals("ตัวอักษร") && typeBy.equals("อีบุ๊ค")){
            sortByR = String.valueOf(1);
            typeByR = "book_cName";
        }else if(sortBy.equals("ตัวอักษร") && typeBy.equals("มีเดีย")){
            sortByR = String.valueOf(2);
            typeByR = "book_cName";

        }


        // The database is opened only after the label mapping has run, so the label checks cost
        // nothing when they fail to match.
        try {
            db = context.openOrCreateDatabase(MY_DATABASE_NAME, context.MODE_PRIVATE, null);
            db.execSQL(CREATE_TABLE);
            // Only uid is bound. sortByR is quoted into the WHERE clause and typeByR is spliced in
            // as a bare column name, because ORDER BY cannot take a bound parameter as a column.
            cursor = db.rawQuery("SELECT * FROM " + MY_TABLE_NAME +
                    " WHERE user_Id = ? AND book_cTypeId ='"+sortByR+"' ORDER BY "+typeByR+";",
                    new String[]{String.valueOf(uid)});
            Log.d("", "count = " + cursor.getCount());

            if (cursor != null) {
                Log.d("SQLLITE", "" + cursor.getPosition());
                Log.d("SQLLITE", "" + cursor.getCount());
                if (cursor.moveToFirst()) {
                    do {
                        DatabaseShelfIem databaseShelfIem = new DatabaseShelfIem();
                        databaseShelfIem.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                        databaseShelfIem.setUserId(cursor.getInt(cursor.getColumnIndex("user_Id")));
                        databaseShelfIem.setBookcId(cursor.getInt(cursor.getColumnIndex("book_cId")));
                        databaseShelfIem.setBookImage(cursor.getString(cursor.getColumnIndex("book_image")));
                        databaseShelfIem.setBookcName(cursor.getString(cursor.getColumnIndex("book_cName")));
                        databaseShelfIem.setBookAuthor(cursor.getString(cursor.getColumnIndex("book_author")));
                        databaseShelfIem.setBookCate(cursor.getString(cursor.getColumnIndex("book_cate")));
                        databaseShelfIem.setBookcSubTypeId(cursor.getString(cursor.getColumnIndex("book_cSubTypeId")));
                        databaseShelfIem.setBookcTypeId(cursor.getInt(cursor.getColumnIndex("book_cTypeId")));
                        databaseShelfIem.setBookPath(cursor.getString(cursor.getColumnIndex("book_path")));
                        databaseShelfIem.setDownloadDate(cursor.getString(cursor.getColumnIndex("download_date")));
                        databaseShelfIem.setBookURL(cursor.getString(cursor.getColumnIndex("book_url")));

                        databaseShelfIem.setIsFavorite(cursor.getInt(cursor.getColumnIndex("isFavorite")));

                        vData.add(databaseShelfIem);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            if (!e.equals(null)) {
                Log.e("TestUp", "Error Get: " + e);
            } else {
                Log.i("TestUp", ">>>>>>>>>>>> Get Finish Data >>>>>>>>>>>>>>");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return vData;
    }


    /**
     * Same as getSortTypeDateText without the type filter: it returns all of the user's rows,
     * ordered by download date or by name according to the label.
     */
    public ArrayList<DatabaseShelfIem> getSortByAll(String uid,String sortBy) {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<DatabaseShelfIem> vData = new ArrayList<DatabaseShelfIem>();
        // The same two labels as in getSortTypeDateText. Here sortByR receives the column name
        // directly, whereas the other method stores the type id in it, so the field's meaning
        // depends on which method wrote it last.
        if(sortBy.equals("วันที่")){
            sortByR=  "download_date";
        }else if(sortBy.equals("ตัวอักษร")){
            sortByR=  "book_cName";
        }
        try {
            db = context.openOrCreateDatabase(MY_DATABASE_NAME, context.MODE_PRIVATE, null);
            db.execSQL(CREATE_TABLE);
            // The ORDER BY column comes from sortByR and is concatenated in, so it must be one of
            // the two column names set above.
            cursor = db.rawQuery("SELECT * FROM " + MY_TABLE_NAME +
                    " WHERE user_Id = ? ORDER BY "+sortByR+";",
                    new String[]{String.valueOf(uid)});
            Log.d("", "count = " + cursor.getCount());

            if (cursor != null) {
                Log.d("SQLLITE", "" + cursor.getPosition());
                Log.d("SQLLITE", "" + cursor.getCount());
                if (cursor.moveToFirst()) {
                    do {
                        DatabaseShelfIem databaseShelfIem = new DatabaseShelfIem();
                        databaseShelfIem.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                        databaseShelfIem.setUserId(cursor.getInt(cursor.getColumnIndex("user_Id")));
                        databaseShelfIem.setBookcId(cursor.getInt(cursor.getColumnIndex("book_cId")));
                        databaseShelfIem.setBookImage(cursor.getString(cursor.getColumnIndex("book_image")));
                        databaseShelfIem.setBookcName(cursor.getString(cursor.getColumnIndex("book_cName")));
                        databaseShelfIem.setBookAuthor(cursor.getString(cursor.getColumnIndex("book_author")));
                        databaseShelfIem.setBookCate(cursor.getString(cursor.getColumnIndex("book_cate")));
                        databaseShelfIem.setBookcSubTypeId(cursor.getString(cursor.getColumnIndex("book_cSubTypeId")));
                        databaseShelfIem.setBookcTypeId(cursor.getInt(cursor.getColumnIndex("book_cTypeId")));
                        databaseShelfIem.setBookPath(cursor.getString(cursor.getColumnIndex("book_path")));
                        databaseShelfIem.setDownloadDate(cursor.getString(cursor.getColumnIndex("download_date")));
                        databaseShelfIem.setBookURL(cursor.getString(cursor.getColumnIndex("book_url")));

                        databaseShelfIem.setIsFavorite(cursor.getInt(cursor.getColumnIndex("isFavorite")));

                        vData.add(databaseShelfIem);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            if (!e.equals(null)) {
                Log.e("TestUp", "Error Get: " + e);
            } else {
                Log.i("TestUp", ">>>>>>>>>>>> Get Finish Data >>>>>>>>>>>>>>");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return vData;
    }


    /**
     * Returns every row for one user, unfiltered and with no ORDER BY, so the list order is
     * whatever SQLite returns.
     */
    public ArrayList<DatabaseShelfIem> getDataShelf(String uid) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<DatabaseShelfIem> vData = new ArrayList<DatabaseShelfIem>();
        try {
            db = context.openOrCreateDatabase(MY_DATABASE_NAME, context.MODE_PRIVATE, null);
            db.execSQL(CREATE_TABLE);
            // uid is a String, so String.valueOf only passes it through. The bound text still
            // matches the INTEGER user_Id column through SQLite's affinity conversion.
            cursor = db.rawQuery("SELECT * FROM " + MY_TABLE_NAME +
                    " WHERE user_Id = ?;", new String[]{String.valueOf(uid)});
            Log.d("", "count = " + cursor.getCount());

            if (cursor != null) {
                Log.d("SQLLITE", "" + cursor.getPosition());
                Log.d("SQLLITE", "" + cursor.getCount());
                if (cursor.moveToFirst()) {
                    do {
                        DatabaseShelfIem databaseShelfIem = new DatabaseShelfIem();
                        databaseShelfIem.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                        databaseShelfIem.setUserId(cursor.getInt(cursor.getColumnIndex("user_Id")));
                        databaseShelfIem.setBookcId(cursor.getInt(cursor.getColumnIndex("book_cId")));
                        databaseShelfIem.setBookImage(cursor.getString(cursor.getColumnIndex("book_image")));
                        databaseShelfIem.setBookcName(cursor.getString(cursor.getColumnIndex("book_cName")));
                        databaseShelfIem.setBookAuthor(cursor.getString(cursor.getColumnIndex("book_author")));
                        databaseShelfIem.setBookCate(cursor.getString(cursor.getColumnIndex("book_cate")));
                        databaseShelfIem.setBookcSubTypeId(cursor.getString(cursor.getColumnIndex("book_cSubTypeId")));
                        databaseShelfIem.setBookcTypeId(cursor.getInt(cursor.getColumnIndex("book_cTypeId")));
                        databaseShelfIem.setBookPath(cursor.getString(cursor.getColumnIndex("book_path")));
                        databaseShelfIem.setDownloadDate(cursor.getString(cursor.getColumnIndex("download_date")));
                        databaseShelfIem.setBookURL(cursor.getString(cursor.getColumnIndex("book_url")));

                        databaseShelfIem.setIsFavorite(cursor.getInt(cursor.getColumnIndex("isFavorite")));

                        vData.add(databaseShelfIem);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            if (!e.equals(null)) {
                Log.e("TestUp", "Error Get: " + e);
            } else {
                Log.i("TestUp", ">>>>>>>>>>>> Get Finish Data >>>>>>>>>>>>>>");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return vData;
    }

    /**
     * Looks up rows by the same user, book id and type id triple that UpdateData and
     * UpdateDataFavorite modify. An empty list means no matching row exists; more than one element
     * means the triple was inserted more than once.
     */
    public ArrayList<DatabaseShelfIem> checkDownloadBook(String uid,String cId,String cTypeId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<DatabaseShelfIem> vData = new ArrayList<DatabaseShelfIem>();
        try {
            db = context.openOrCreateDatabase(MY_DATABASE_NAME, context.MODE_PRIVATE, null);
            db.execSQL(CREATE_TABLE);
            // All three values are bound parameters, so each arrives as text and is compared with
            // the INTEGER columns after affinity conversion.
            cursor = db.rawQuery("SELECT * FROM " + MY_TABLE_NAME +
                    " WHERE user_Id = ? AND book_cId = ? AND book_cTypeId = ?;",
                    new String[]{String.valueOf(uid), String.valueOf(cId), String.valueOf(cTypeId)});
            Log.d("", "count = " + cursor.getCount());

            if (cursor != null) {
                Log.d("SQLLITE", "" + cursor.getPosition());
                Log.d("SQLLITE", "" + cursor.getCount());
                if (cursor.moveToFirst()) {
                    do {
                        DatabaseShelfIem databaseShelfIem = new DatabaseShelfIem();
                        databaseShelfIem.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                        databaseShelfIem.setUserId(cursor.getInt(cursor.getColumnIndex("user_Id")));
                        databaseShelfIem.setBookcId(cursor.getInt(cursor.getColumnIndex("book_cId")));
                        databaseShelfIem.setBookImage(cursor.getString(cursor.getColumnIndex("book_image")));
                        databaseShelfIem.setBookcName(cursor.getString(cursor.getColumnIndex("book_cName")));
                        databaseShelfIem.setBookAuthor(cursor.getString(cursor.getColumnIndex("book_author")));
                        databaseShelfIem.setBookCate(cursor.getString(cursor.getColumnIndex("book_cate")));
                        databaseShelfIem.setBookcSubTypeId(cursor.getString(cursor.getColumnIndex("book_cSubTypeId")));
                        databaseShelfIem.setBookcTypeId(cursor.getInt(cursor.getColumnIndex("book_cTypeId")));
                        databaseShelfIem.setBookPath(cursor.getString(cursor.getColumnIndex("book_path")));
                        databaseShelfIem.setDownloadDate(cursor.getString(cursor.getColumnIndex("download_date")));
                        databaseShelfIem.setBookURL(cursor.getString(cursor.getColumnIndex("book_url")));

                        databaseShelfIem.setIsFavorite(cursor.getInt(cursor.getColumnIndex("isFavorite")));

                        vData.add(databaseShelfIem);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            if (!e.equals(null)) {
                Log.e("TestUp", "Error Get: " + e);
            } else {
                Log.i("TestUp", ">>>>>>>>>>>> Get Finish Data >>>>>>>>>>>>>>");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return vData;
    }



    public void DeleteBook(int id) {

        SQLiteDatabase db = null;
        try {
            db = context.openOrCreateDatabase(MY_DATABASE_NAME, context.MODE_PRIVATE, null);
            // No CREATE TABLE runs before this delete. On a database that has never had the table
            // created, the delete throws, and the exception is handled below. When the table
            // exists and no row has that ID, the delete simply removes nothing.
            db.delete(MY_TABLE_NAME, "ID='"+id+"'", null);

        } catch (Exception e) {
            // Failures are printed as a stack trace instead of going through Log.e like the other
            // methods, so they do not appear under the TestUp tag.
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Writes isFavorite on every row that matches the triple, with the same where-clause shape as
     * UpdateData. The value is stored as given, with no check that it is 0 or 1.
     */
    public void UpdateDataFavorite(int useId ,int cId,int cTypeId, int isFavorite) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean checkCursor = false;
        try {
            db = context.openOrCreateDatabase(MY_DATABASE_NAME, context.MODE_PRIVATE, null);
            db.execSQL(CREATE_TABLE);
            ContentValues values = new ContentValues();

            values.put("isFavorite", isFavorite);
            // For example, useId 3, cId 40 and cTypeId 1 set the flag only on rows whose user_Id,
            // book_cId and book_cTypeId equal 3, 40 and 1. A wrong type id leaves the row
            // unchanged without any error.
            db.update(MY_TABLE_NAME, values, "user_Id='" + useId + "' AND book_cId = '"+cId+"' AND book_cTypeId = '"+cTypeId+"'", null );

        } catch (Exception e) {
            Log.e("TestUp", "Error : " + e);
        } finally {
            if (checkCursor) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Same result set as checkDownloadBook, but cId and cTypeId arrive as ints and are quoted into
     * the SQL, while only uid is bound.
     */
    public ArrayList<DatabaseShelfIem> openFromDetail(String uid,int cId, int cTypeId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<DatabaseShelfIem> vData = new ArrayList<DatabaseShelfIem>();
        try {
            db = context.openOrCreateDatabase(MY_DATABASE_NAME, context.MODE_PRIVATE, null);
            db.execSQL(CREATE_TABLE);
            // The quoted literals '40' and '1' compare equal to the integers 40 and 1 in the
            // INTEGER columns, so this filter matches the same rows as the bound form in
            // checkDownloadBook.
            cursor = db.rawQuery("SELECT * FROM " + MY_TABLE_NAME +
                    " WHERE user_Id = ? AND book_cId ='"+cId+"' AND book_cTypeId ='"+cTypeId+"';",
                    new String[]{String.valueOf(uid)});
            Log.d("", "count = " + cursor.getCount());

            if (cursor != null) {
                Log.d("SQLLITE", "" + cursor.getPosition());
                Log.d("SQLLITE", "" + cursor.getCount());
                if (cursor.moveToFirst()) {
                    do {
                        DatabaseShelfIem databaseShelfIem = new DatabaseShelfIem();
                        databaseShelfIem.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                        databaseShelfIem.setUserId(cursor.getInt(cursor.getColumnIndex("user_Id")));
                        databaseShelfIem.setBookcId(cursor.getInt(cursor.getColumnIndex("book_cId")));
                        databaseShelfIem.setBookImage(cursor.getString(cursor.getColumnIndex("book_image")));
                        databaseShelfIem.setBookcName(cursor.getString(cursor.getColumnIndex("book_cName")));
                        databaseShelfIem.setBookAuthor(cursor.getString(cursor.getColumnIndex("book_author")));
                        databaseShelfIem.setBookCate(cursor.getString(cursor.getColumnIndex("book_cate")));
                        databaseShelfIem.setBookcSubTypeId(cursor.getString(cursor.getColumnIndex("book_cSubTypeId")));
                        databaseShelfIem.setBookcTypeId(cursor.getInt(cursor.getColumnIndex("book_cTypeId")));
                        databaseShelfIem.setBookPath(cursor.getString(cursor.getColumnIndex("book_path")));
                        databaseShelfIem.setDownloadDate(cursor.getString(cursor.getColumnIndex("download_date")));
                        databaseShelfIem.setBookURL(cursor.getString(cursor.getColumnIndex("book_url")));

                        databaseShelfIem.setIsFavorite(cursor.getInt(cursor.getColumnIndex("isFavorite")));

                        vData.add(databaseShelfIem);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            if (!e.equals(null)) {
                Log.e("TestUp", "Error Get: " + e);
            } else {
                Log.i("TestUp", ">>>>>>>>>>>> Get Finish Data >>>>>>>>>>>>>>");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // Empty when nothing matches or when an exception occurred before the first row was
        // copied.
        return vData;
    }

}
