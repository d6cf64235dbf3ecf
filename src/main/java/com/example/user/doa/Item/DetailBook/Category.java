/*
 * Category block of a book detail: a name plus the CateItem list from key item, which is null when
 * that key is missing.
 */
package com.example.user.doa.Item.DetailBook;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Category {

    @SerializedName("name") //category
    public String cate_name;

    @SerializedName("item") //array List
    public ArrayList<CateItem> cate_item;

    public ArrayList<CateItem> getCate_item() {
        return cate_item;
    }

    public String getCate_name() {
        return cate_name;
    }
}
