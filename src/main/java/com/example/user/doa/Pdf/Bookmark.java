/*
 * Stores one bookmark as an ActiveAndroid row in table Bookmark, pairing a book name with a page
 * index. Saving comes from Model.
 */
package com.example.user.doa.Pdf;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Bookmark")
public class Bookmark extends Model {

    /**
     * ActiveAndroid needs this no-argument constructor to build rows when it loads them.
     */
    public Bookmark() {
        super();
    }
    public Bookmark(String book_name, int bookmark_index) {
        super();
        this.book_name = book_name;
        this.bookmark_index = bookmark_index;
    }
    @Column(name = "book_name")
    public String book_name;
    @Column(name = "bookmark_index")
    public int bookmark_index;
}
