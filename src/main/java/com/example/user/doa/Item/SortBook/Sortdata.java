/*
 * Body of the sorted-listing response: int length and perpage plus the "items" array as
 * SortDataItem objects; missing numbers read as 0.
 */
package com.example.user.doa.Item.SortBook;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Sortdata {
    public int length, perpage;

    @SerializedName("items")
    public ArrayList<SortDataItem> sortDataItems;


    public int getPerpage() {
        return perpage;
    }

    public int getLength() {
        return length;
    }

    public ArrayList<SortDataItem> getSortDataItems() {
        return sortDataItems;
    }
}
