/*
 * Gson target for the registration response, pairing the response code and message with a plain
 * "data" string and a nested "sessionData" object parsed into SessionData.
 */
package com.example.user.doa.Item.Register;

import com.google.gson.annotations.SerializedName;

public class RegisItem {
    public String responseMessage, responseCode,
            data;
    @SerializedName("sessionData")
    public SessionData sessionData;

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public SessionData getSessionData() {
        return sessionData;
    }

    public String getData() {
        return data;
    }
}
