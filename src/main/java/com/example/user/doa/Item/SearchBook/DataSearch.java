/*
 * Body of a search response: paging values and the "items" array of matched books, each a
 * SearchItemList.
 */
package com.example.user.doa.Item.SearchBook;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DataSearch {
    /**
     * length is a String while perpage is an int, so length needs parsing before any page
     * arithmetic.
     */
    public String length;
    public int perpage;

    @SerializedName("items")
    public ArrayList<SearchItemList> searchItemLists;


    public int getPerpage() {
        return perpage;
    }

    public String getLength() {
        return length;
    }

    public ArrayList<SearchItemList> getSearchItemLists() {
        return searchItemLists;
    }
}
