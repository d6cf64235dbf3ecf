/*
 * Receives the review list requested by DetailBookActivity.loadReviewBook. When the body carries
 * code "200", it builds a new ReviewBookAdapter, stores it in the activity's reviewBookAdapter
 * field and sets it on the review grid. Any other reply leaves the grid as it was, and failures
 * are only logged.
 */
package com.example.user.doa.Activity;

import android.util.Log;

import com.example.user.doa.Adapter.ReviewBookAdapter;
import com.example.user.doa.Item.ReviewBook.ReviewBookItem;

import retrofit.Callback;
import retrofit.Response;

class ReviewBookCallback implements Callback<ReviewBookItem> {

    final DetailBookActivity activity;

    ReviewBookCallback(DetailBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Response<ReviewBookItem> response) {
        if (response.body() != null && response.body().getResponseCode().equals("200")) {
            activity.reviewBookAdapter = new ReviewBookAdapter(response.body(), activity);
            activity.mGridViewReview.setAdapter(activity.reviewBookAdapter);
            activity.mGridViewReview.setExpanded(true);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        Log.d("TestUp", t.getMessage());
    }
}
