/*
 * Gson target for the download-history response; responseMessage and responseCode bind by their
 * own names, while the nested "data" object becomes a DownData.
 */
package com.example.user.doa.Item.DownloadDetail;

import com.google.gson.annotations.SerializedName;

public class DownloadDetailItem {
    public String responseMessage;
    public String responseCode;

    @SerializedName("data")
    public DownData down_data;

    public DownData getDown_data() {
        return down_data;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getResponseCode() {
        return responseCode;
    }
}
