/*
 * One category item in a book detail, read from keys name and ids; ids stays a String here.
 */
package com.example.user.doa.Item.DetailBook;

import com.google.gson.annotations.SerializedName;

public class CateItem {

    @SerializedName("name")
    public String cateItem_name;

    @SerializedName("ids")
    public String cateItem_ids;

    public String getCateItem_ids() {
        return cateItem_ids;
    }

    public String getCateItem_name() {
        return cateItem_name;
    }
}
