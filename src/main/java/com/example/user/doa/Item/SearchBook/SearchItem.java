/*
 * Gson target for the search response; the int responseCode defaults to 0 when absent, and the
 * "data" object becomes DataSearch.
 */
package com.example.user.doa.Item.SearchBook;

import com.google.gson.annotations.SerializedName;

public class SearchItem {
    public int responseCode;
    public String responseMessage;

    @SerializedName("data")
    public DataSearch dataSearch;

    public int getResponseCode() {
        return responseCode;
    }

    public DataSearch getDataSearch() {
        return dataSearch;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
