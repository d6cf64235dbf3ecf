/*
 * Holds a single name–value pair for size, read from keys name and value.
 */
package com.example.user.doa.Item.DetailBook;

import com.google.gson.annotations.SerializedName;

public class SizeList {

    @SerializedName("name")
    public String size_name;

    @SerializedName("value")
    public String size_value;

    public String getSize_value() {
        return size_value;
    }

    public String getSize_name() {
        return size_name;
    }
}
