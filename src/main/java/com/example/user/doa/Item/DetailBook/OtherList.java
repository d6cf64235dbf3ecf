/*
 * Titled group of name–value rows: a topic plus the OtherListItem list read from key item.
 */
package com.example.user.doa.Item.DetailBook;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OtherList {

   public String topic;


    @SerializedName("item")//to get result of data
    public ArrayList<OtherListItem> otherListItems;

    public ArrayList<OtherListItem> getOtherListItems() {
        return otherListItems;
    }

    public String getTopic() {
        return topic;
    }
}
