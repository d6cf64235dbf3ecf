/*
 * Wrapper whose only field takes the JSON object under key item, typed as itemList, with a getter
 * and a setter.
 */
package com.example.user.doa.Item.Book;

import com.google.gson.annotations.SerializedName;

public class CateList {
    // refer to itemList class
    @SerializedName("item")
    public itemList itemList;

    public itemList getItemList() {
        return itemList;
    }

    public void setItemList(itemList itemList) {
        this.itemList = itemList;
    }
}
