/*
 * Gson target for a user profile reply: a string status code and message, with the "data" object
 * read into userProfileDataListItem.
 */
package com.example.user.doa.Item.UserProfile;

import com.google.gson.annotations.SerializedName;

public class UserProfileItem {

    public String responseCode;

    public String responseMessage;

    @SerializedName("data")
    public UserProfileDataListItem userProfileDataListItem;

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public UserProfileDataListItem getUserProfileDataListItem() {
        return userProfileDataListItem;
    }
}
