/*
 * Wraps a server response with a code, a message and a "data" member that Gson reads as one plain
 * string, not as a nested object.
 */
package com.example.user.doa.Item.Transection;

import com.google.gson.annotations.SerializedName;

public class TransBowrow
{
    public String responseCode;
    public String responseMessage;
    @SerializedName("data")
    public String transData;


    public String getTransData() {
        return transData;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
