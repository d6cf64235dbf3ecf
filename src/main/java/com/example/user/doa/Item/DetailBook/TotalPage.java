/*
 * Page-count label and value, both Strings from keys name and value. It has setters, so the pair
 * can be changed after parsing.
 */
package com.example.user.doa.Item.DetailBook;

import com.google.gson.annotations.SerializedName;

public class TotalPage {

    @SerializedName("name")
    public String totalPage_name;

    /**
     * The count arrives as a String; nothing here converts it to a number.
     */
    @SerializedName("value")
    public String totalPage_value;

    public String getTotalPage_name() {
        return totalPage_name;
    }

    public void setTotalPage_name(String totalPage_name) {
        this.totalPage_name = totalPage_name;
    }

    public String getTotalPage_value() {
        return totalPage_value;
    }

    public void setTotalPage_value(String totalPage_value) {
        this.totalPage_value = totalPage_value;
    }
}
