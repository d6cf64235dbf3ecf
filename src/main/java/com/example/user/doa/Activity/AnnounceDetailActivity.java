/*
 * Shows one announcement as HTML in a WebView. On creation it reads a news id from the default
 * shared preferences and requests that item's detail asynchronously through Retrofit. When the
 * reply's body code is "200", it loads the item's description into the WebView. The back button
 * finishes the activity, and the WebView pauses and resumes with the activity.
 */
package com.example.user.doa.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.example.user.doa.Item.Announce.AnnounceApiResponse;
import com.example.user.doa.R;
import com.example.user.doa.SimpleRetrofit;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class AnnounceDetailActivity extends Activity implements View.OnClickListener {

    /**
     * The MIME type and charset passed to loadDataWithBaseURL along with the HTML description.
     */
    private String mimeType = "text/html";
    private String encoding = "UTF-8";
    private ImageView btn_back;
    private WebView webview;
    /**
     * Kept as a string from preferences and parsed to an int only when the request is built.
     */
    private String push_news_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announce_detail_layout);
        initializeLayout();
        getDetailNews();
    }

    // Layout Initializ
    private void initializeLayout() {
        webview = (WebView) findViewById(R.id.webview);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarding the lifecycle lets the WebView pause and resume its own processing together
        // with the activity.
        webview.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webview.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }


    private void getDetailNews() {
        // Sent as the second request argument, next to the news id.
        int push_type_id = 4;
        // Falls back to "" when no id is stored; parseInt below then throws NumberFormatException,
        // the catch prints it, and no request is sent.
        push_news_id = PreferenceManager.getDefaultSharedPreferences(this).getString("newsId", "");
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("http://203.0.113.67:8080/doa_elib/").addConverterFactory(GsonConverterFactory.create())
                    .build();
            SimpleRetrofit simpleRetrofit = retrofit.create(SimpleRetrofit.class);
            Call<AnnounceApiResponse> call = simpleRetrofit.loadNewsDetail(Integer.parseInt(push_news_id), push_type_id);
            call.enqueue(new Callback<AnnounceApiResponse>() {
                @Override
                public void onResponse(Response<AnnounceApiResponse> response) {
                    Log.d("TestUp", String.valueOf(response.raw()));
                    // error responses carry no body
                    if (response.body() == null) {
                        return;
                    }
                    Log.d("TestUp", String.valueOf(response.body().getResponseCode()));
                    // The code checked is the one inside the parsed body, compared as a string;
                    // any other value leaves the WebView blank.
                    if (response.body().getResponseCode().equals("200")) {
                        webview.loadDataWithBaseURL("", response.body().getListAnnounceItem().getDescription(), mimeType, encoding, "");
                        webview.getSettings().setJavaScriptEnabled(false);
                        // Built-in zoom turns on pinch zoom, while turning display zoom controls
                        // off hides the on-screen zoom buttons.
                        webview.getSettings().setBuiltInZoomControls(true);
                        webview.getSettings().setSupportZoom(true);
                        webview.getSettings().setDisplayZoomControls(false);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.d("TestUp", "" + t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
