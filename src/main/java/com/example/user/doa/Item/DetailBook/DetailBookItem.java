/*
 * Gson target for a book-detail reply, whose "data" object is read into dataList beside a string
 * responseCode.
 */
package com.example.user.doa.Item.DetailBook;

import com.google.gson.annotations.SerializedName;

public class DetailBookItem {

    public String responseCode;

    public String responseMessage;

    @SerializedName("data")
    public DataList dataList;

    public String getResponseCode() {
        return responseCode;
    }

    public DataList getDataList() {
        return dataList;
    }
}
