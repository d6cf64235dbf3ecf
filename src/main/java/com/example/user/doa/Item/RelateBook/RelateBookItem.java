/*
 * Gson target for the related-books response; its "data" object, holding a topic and an item list,
 * is parsed into RelateData.
 */
package com.example.user.doa.Item.RelateBook;

import com.google.gson.annotations.SerializedName;

public class RelateBookItem {
    public String responseMessage,responseCode;


    @SerializedName("data")
    public RelateData relateData;


    public String getResponseMessage() {
        return responseMessage;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public RelateData getRelateData() {
        return relateData;
    }
}
