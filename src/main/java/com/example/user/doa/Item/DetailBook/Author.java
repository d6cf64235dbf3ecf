/*
 * Author entry of a book detail, mapping the JSON keys name, value and ids onto author_-prefixed
 * fields.
 */
package com.example.user.doa.Item.DetailBook;

import com.google.gson.annotations.SerializedName;

public class Author {

    @SerializedName("name")
    public String author_name;

    @SerializedName("value")
    public String author_value;

    /**
     * An int, so an absent ids key yields 0.
     */
    @SerializedName("ids")
    public int author_ids;

    public int getAuthor_ids() {
        return author_ids;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public String getAuthor_value() {
        return author_value;
    }

}
