/*
 * Body of the related-books response: the JSON "topic" string and "items" array, renamed through
 * @SerializedName to relate_topic and relateItemList.
 */
package com.example.user.doa.Item.RelateBook;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RelateData {
    @SerializedName("topic")
    public String relate_topic;

    @SerializedName("items")
    public ArrayList<RelateItemList> relateItemList;


    public ArrayList<RelateItemList> getRelateItemList() {
        return relateItemList;
    }

    public String getRelate_topic() {
        return relate_topic;
    }
}
