/*
 * Wraps a server response whose "data" member Gson parses into a TransData object, giving a code,
 * a message and a page of transaction items.
 */
package com.example.user.doa.Item.Transection;

import com.google.gson.annotations.SerializedName;

public class TransItem
{
    public String responseCode;
    public String responseMessage;
    @SerializedName("data")
    public TransData transData;


    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public TransData getTransData() {
        return transData;
    }


}
