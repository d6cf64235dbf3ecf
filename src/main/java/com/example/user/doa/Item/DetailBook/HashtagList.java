/*
 * Hashtag entry mapping keys name and ids onto hash_ fields, both Strings.
 */
package com.example.user.doa.Item.DetailBook;

import com.google.gson.annotations.SerializedName;

public class HashtagList {

    @SerializedName("name")
    public String hash_name;

    @SerializedName("ids")
    public String hash_ids;

    public String getHash_name() {
        return hash_name;
    }

    public String getHash_ids() {
        return hash_ids;
    }
}
