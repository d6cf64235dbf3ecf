/*
 * Gson target for the preview response: code and message bind by name as Strings, and the "data"
 * key must hold a JSON array, which becomes the previewDataItems list.
 */
package com.example.user.doa.Item.Preview;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PreviewItem {
    public String responseCode,responseMessage;

    @SerializedName("data")
    public ArrayList<PreviewDataItem> previewDataItems;

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public ArrayList<PreviewDataItem> getPreviewDataItems() {
        return previewDataItems;
    }
}
