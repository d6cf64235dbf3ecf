/*
 * Publisher entry of a book detail, mapping keys name, value and ids onto publisher_ fields.
 */
package com.example.user.doa.Item.DetailBook;

import com.google.gson.annotations.SerializedName;

public class Publisher {

    @SerializedName("name")
    public String publisher_name;

    @SerializedName("value")
    public String publisher_value;

    /**
     * An int, so a missing ids key reads as 0 rather than null.
     */
    @SerializedName("ids")
    public int publisher_ids;

    public String getPublisher_name() {
        return publisher_name;
    }

    public int getPublisher_ids() {
        return publisher_ids;
    }

    public String getPublisher_value() {
        return publisher_value;
    }

}
