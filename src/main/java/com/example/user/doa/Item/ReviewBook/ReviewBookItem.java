/*
 * Gson target for the review-list response: code and message as Strings, plus the "data" object
 * parsed into ReviewBookDataItem, which holds the reviews.
 */
package com.example.user.doa.Item.ReviewBook;

import com.google.gson.annotations.SerializedName;

public class ReviewBookItem {
    public String responseMessage, responseCode;

    @SerializedName("data")
    public ReviewBookDataItem reviewBookDataItem;

    public ReviewBookDataItem getReviewBookDataItem() {
        return reviewBookDataItem;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getResponseCode() {
        return responseCode;
    }
}
