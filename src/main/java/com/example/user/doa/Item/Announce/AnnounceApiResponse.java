/*
 * Gson target for an announcement reply: the status fields map by their own names, and the "data"
 * object is read into listAnnounceItem, with responseCode kept as a string.
 */
package com.example.user.doa.Item.Announce;

import com.google.gson.annotations.SerializedName;

public class AnnounceApiResponse {

    public String responseCode;

    public String responseMessage;

    @SerializedName("data")
    public ListAnnounceItem listAnnounceItem;

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public ListAnnounceItem getListAnnounceItem() {
        return listAnnounceItem;
    }
}
