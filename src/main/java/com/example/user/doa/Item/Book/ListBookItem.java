/*
 * Top-level response for a book listing: message and code strings, a perpage string, and the
 * BookDataList page read from key data.
 */
package com.example.user.doa.Item.Book;

import com.google.gson.annotations.SerializedName;

public class ListBookItem {

    public String responseMessage;
    public String responseCode;
    public String perpage;


    /**
     * Private, but Gson still fills it through reflection.
     */
    @SerializedName("data")//to get result of data
    private BookDataList bookDataLists;

    public BookDataList getBookDataLists() {
        return bookDataLists;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getPerpage() {
        return perpage;
    }
}
