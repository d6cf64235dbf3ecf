/*
 * Gson target for the autocomplete response, where "data" is an array of plain strings rather than
 * objects.
 */
package com.example.user.doa.Item.SearchBook;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AutoCompleteItem {
    public String responseMessage;
    /**
     * responseCode is an int here, so a missing key reads as 0.
     */
    public int responseCode;


    @SerializedName("data")
    public ArrayList<String> autoCompleteItemLists;

    public ArrayList<String> getAutoCompleteItemLists() {
        return autoCompleteItemLists;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
