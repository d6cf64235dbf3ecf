/*
 * Holds one page of transaction results: paging values kept as strings, plus the "items" JSON
 * array, which Gson maps into a list of TransDataItems.
 */
package com.example.user.doa.Item.Transection;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TransData {
    public String perpage;
    public String length;
    @SerializedName("items")
    public ArrayList<TransDataItems> transDataItemses;

    public String getPerpage() {
        return perpage;
    }

    public ArrayList<TransDataItems> getTransDataItemses() {
        return transDataItemses;
    }

    public String getLength() {
        return length;
    }
}
