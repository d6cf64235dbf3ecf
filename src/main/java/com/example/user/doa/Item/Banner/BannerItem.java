/*
 * Gson target for a banner reply; the "data" array fills bannerDataItems, which BannerAdapter
 * reads after HomeFragment checks responseCode against "200".
 */
package com.example.user.doa.Item.Banner;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BannerItem {

    public String responseCode;

    public String responseMessage;

    @SerializedName("data")
    public ArrayList<BannerDataItem> bannerDataItems;

    public String getResponseCode() {
        return responseCode;
    }

    public ArrayList<BannerDataItem> getBannerDataItems() {
        return bannerDataItems;
    }
}
