/*
 * Gson target for one announcement's detail: Gson fills each public field from the JSON key in its
 * SerializedName annotation, and the getters only read those fields back.
 */
package com.example.user.doa.Item.Announce;

import com.google.gson.annotations.SerializedName;

public class AnnounceDetailItem {

    @SerializedName("ids")
    public String ids;

    @SerializedName("description")
    public String description;

    @SerializedName("topic")
    public String topic;

    @SerializedName("title")
    public String title;

    /**
     * Kept as the raw JSON string, so any date parsing or formatting must happen in the caller.
     */
    @SerializedName("create_date")
    public String create_date;

    public String getIds() {
        return ids;
    }

    public String getDescription() {
        return description;
    }

    public String getTopic() {
        return topic;
    }

    public String getTitle() {
        return title;
    }

    public String getCreate_date() {
        return create_date;
    }
}
