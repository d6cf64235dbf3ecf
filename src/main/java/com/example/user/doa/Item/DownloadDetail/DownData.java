/*
 * Holds the "data" object of a download-history response: a logId string and the list that Gson
 * fills from the JSON "items" array.
 */
package com.example.user.doa.Item.DownloadDetail;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DownData {
    public String logId;

    @SerializedName("items")
    public ArrayList<DownloadList> dowloadLists;

    public String getLogId() {
        return logId;
    }

    public ArrayList<DownloadList> getDowloadLists() {
        return dowloadLists;
    }
}
