/*
 * Holds the list of spinner entries that Gson fills from the "data" array of a JSON object, with a
 * plain getter and setter.
 */
package com.example.user.doa.Item.Spinner;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListSortSpinnerItem{

    @SerializedName("data")
    public List<SpinnerItem> sortItemList;

    public List<SpinnerItem> getSortItemList() {
        return sortItemList;
    }

    public void setSortItemList(List<SpinnerItem> sortItemList) {
        this.sortItemList = sortItemList;
    }


}
