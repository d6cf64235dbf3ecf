/*
 * Gson-filled page of book results: the paging counts perpage and length, a topic, and the
 * BookItem entries.
 */
package com.example.user.doa.Item.Book;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BookDataList {

    public int perpage;
    public int length;

    /**
     * Read from JSON key items; stays null when that key is absent from the response.
     */
    @SerializedName("items")
    public ArrayList<BookItem> bookItemList;


    public String topic;

    public int getPerpage() {
        return perpage;
    }

    public int getLength() {
        return length;
    }

    public ArrayList<BookItem> getBookItemList() {
        return bookItemList;
    }

    public String getTopic() {
        return topic;
    }
}
