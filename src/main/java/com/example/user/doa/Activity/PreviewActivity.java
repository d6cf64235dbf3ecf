/*
 * Shows a swipeable preview of one book. onCreate reads the book id from the intent and requests
 * its preview data. When the server answers with response code "200", the pages go into a
 * ViewPager through PreviewAdapter with a circle indicator, and the close image finishes the
 * activity.
 */
package com.example.user.doa.Activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.example.user.doa.Adapter.PreviewAdapter;
import com.example.user.doa.Adapter.ViewPagerGuidAdapter;
import com.example.user.doa.Item.Preview.PreviewItem;
import com.example.user.doa.R;
import com.example.user.doa.SimpleRetrofit;
import com.viewpagerindicator.CirclePageIndicator;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class PreviewActivity extends Activity {
    private ViewPager mViewPager;
    private ViewPagerGuidAdapter adapter;
    private CirclePageIndicator mCirclePageIndicator;
    private ImageView finish;
    private String book_cId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_layout);

        mViewPager = (ViewPager) findViewById(R.id.Viewpager);
        mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.pager_indicator);
        finish = (ImageView) findViewById(R.id.finish);

        Bundle extras = getIntent().getExtras();

        if (!extras.equals("")) {
            book_cId = extras.getString("book_cId");
            Log.d("TestUp","book_cId : " + book_cId);
        }
        getPreviewbook();
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    public void getPreviewbook(){
        Retrofit client = new Retrofit.Builder()
                .baseUrl("http://203.0.113.10:8080/doa_elib/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        SimpleRetrofit simpleRetrofit = client.create(SimpleRetrofit.class);
        // The id is parsed from the string extra, and parseInt throws if it is missing or not a
        // whole number.
        Call<PreviewItem> call = simpleRetrofit.loadPreviewBook(2, Integer.parseInt(book_cId));
        // enqueue sends the request in the background, and Retrofit on Android delivers the
        // callbacks on the main thread, so the views can be set directly.
        call.enqueue(new Callback<PreviewItem>() {
            @Override
            public void onResponse(Response<PreviewItem> response) {
                Log.d("TestUp", "" + response.raw());
                // A null body, which Retrofit gives for a non-success HTTP status, ends the
                // handling with nothing shown.
                if (response.body() == null) {
                    return;
                }
                Log.d("TestUp", "" + response.body().getResponseMessage());
                Log.d("TestUp", "" + response.body().getResponseCode());

                // The server's own code is compared as text, so only the exact string "200" fills
                // the pager.
                if(response.body().getResponseCode().equals("200")){
                    mViewPager.setAdapter(new PreviewAdapter(PreviewActivity.this,response.body()));


                    mCirclePageIndicator.setFillColor(Color.rgb(238, 99, 76));

                    // setViewPager needs the pager to have an adapter already, so it comes after
                    // setAdapter.
                    mCirclePageIndicator.setViewPager(mViewPager);

                    mCirclePageIndicator.setSnap(true);
                }

            }

            @Override
            public void onFailure(Throwable t) {
                // Network or parsing failures are only logged, and the pager stays empty.
                Log.d("TestUp", t.getMessage());
            }
        });
    }

}
