/*
 * Gson target for the sorted-listing response, carrying String code and message and the "data"
 * object parsed into Sortdata.
 */
package com.example.user.doa.Item.SortBook;

import com.google.gson.annotations.SerializedName;

public class SortItem {

    public String responseCode,responseMessage;

    @SerializedName("data")
    public Sortdata sortdata;


    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public Sortdata getSortdata() {
        return sortdata;
    }
}
