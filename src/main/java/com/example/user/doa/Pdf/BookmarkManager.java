/*
 * Manages one book's bookmarks in an ActiveAndroid database. The book is named at construction,
 * and the constructor initializes ActiveAndroid with the Bookmark model, which every query here
 * relies on. Every query filters by the stored book name, so one book never sees another book's
 * bookmarks.
 */
package com.example.user.doa.Pdf;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

public class BookmarkManager {


    private String book_name;

    private static final String DB_NAME = "imp_flip_pdf.db";
    private static final int DB_VERSION = 2;

    public BookmarkManager(Context context, String book_name) {
        this.book_name = book_name;

        Configuration dbConfiguration =
                new Configuration.Builder(context).setDatabaseName(DB_NAME)
                        .setDatabaseVersion(DB_VERSION).addModelClass(Bookmark.class).create();
        // Runs on every construction with the same database name, version and model class.
        ActiveAndroid.initialize(dbConfiguration);

    }

    public boolean addBookmark(int bookmark_index) {
        boolean isAddBookmark = true;
        List<Bookmark> bookmarks =
                new Select().all().from(Bookmark.class).where("book_name = ?", book_name)
                        .where("bookmark_index = ?", bookmark_index).execute();
        // A row for this book and page already exists, so it counts as a duplicate: nothing is
        // saved and false is returned.
        if (bookmarks.size() <= 0) {
            Bookmark bookmark = new Bookmark(book_name, bookmark_index);
            bookmark.save();
        } else {
            isAddBookmark = false;
        }

        return isAddBookmark;
    }

    public boolean deleteBookmark(int bookmark_index) {
        boolean isDeleteBookmark = true;
        List<Bookmark> bookmarks =
                new Select().all().from(Bookmark.class).where("book_name = ?", book_name)
                        .where("bookmark_index = ?", bookmark_index).execute();
        if (bookmarks.size() > 0) {
            // Removes every matching row at once, so any duplicates for the page go together.
            new Delete().from(Bookmark.class).where("book_name = ?", book_name)
                    .where("bookmark_index = ?", bookmark_index).execute();
        } else {
            isDeleteBookmark = false;
        }

        return isDeleteBookmark;
    }

    public List<Bookmark> getBookmarks() {
        // Distinct plus grouping by bookmark_index keeps at most one row per page, sorted
        // ascending. For example, rows for pages 5, 2, 5 come back as 2, 5.
        List<Bookmark> bookmarks = new Select().distinct().all().from(Bookmark.class)
                .where("book_name = ?", book_name).orderBy("bookmark_index ASC")
                .groupBy("bookmark_index").execute();
        // The null check means callers always get a list, which is empty when no rows match.
        if (bookmarks == null) {
            bookmarks = new ArrayList<>();
        }
        return bookmarks;
    }

    public boolean isBookmark(int pageNo) {
        boolean isBookmark = false;
        List<Bookmark> bookmarks =
                new Select().all().from(Bookmark.class).where("book_name = ?", book_name)
                        .where("bookmark_index = ?", pageNo).execute();
        if (bookmarks != null) {
            if (bookmarks.size() > 0) {
                isBookmark = true;
            }
        }
        return isBookmark;
    }
}
