/*
 * Receives the server's reply to a comment posted from DetailBookActivity. It shows a toast, then
 * has the activity reload its reviews whenever a response arrives, even an unsuccessful one. A
 * network failure is only logged.
 */
package com.example.user.doa.Activity;

import android.util.Log;
import android.widget.Toast;

import com.example.user.doa.Item.CommentItem;

import retrofit.Callback;
import retrofit.Response;

class CommentCallback implements Callback<CommentItem> {
    final DetailBookActivity activity;


    CommentCallback(DetailBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Response<CommentItem> response) {

        if (response.body() != null && response.body().getResponseCode().equals("200")) {
            Toast.makeText(activity, "แสดงความคิดเห็นเรียบร้อย",
                    Toast.LENGTH_SHORT).show();
        } else {
            // Without a body the toast shows the HTTP status as text, so a 500 reply shows "500".
            // With a non-"200" body it shows the server's own response code.
            Toast.makeText(activity, response.body() != null ? response.body().getResponseCode()
                    : "" + response.code(), Toast.LENGTH_SHORT).show();
        }
        activity.loadReviewBook();
    }

    @Override
    public void onFailure(Throwable t) {

        Log.d("TestUp", t.getMessage());
    }
}
