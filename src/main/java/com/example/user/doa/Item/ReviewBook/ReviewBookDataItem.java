/*
 * Wraps the review response's "data" object, whose only mapped key is the "items" array of
 * reviews.
 */
package com.example.user.doa.Item.ReviewBook;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReviewBookDataItem {

    @SerializedName("items")
    public ArrayList<ReviewBookList> reviewBookLists;

    public ArrayList<ReviewBookList> getReviewBookLists() {
        return reviewBookLists;
    }
}
