/*
 * Shows the signed-in user's downloads in a grid. onCreate binds the views and immediately calls
 * getUserDownload, which reads the user id from default shared preferences, shows the progress bar
 * and, if an id exists, requests the list through Retrofit. The callback hides the progress bar on
 * every path and installs a DownloadAdapter only when the body has response code "200" and a
 * non-empty list. The shelf button opens ShelfActivity on top of this screen.
 */
package com.example.user.doa.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.doa.Adapter.DownloadAdapter;
import com.example.user.doa.Item.DownloadDetail.DownloadDetailItem;
import com.example.user.doa.Item.DownloadDetail.DownloadList;
import com.example.user.doa.R;
import com.example.user.doa.SimpleRetrofit;

import java.util.ArrayList;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class DownloadActivity extends Activity implements View.OnClickListener {
    /**
     * Holds the activity itself, assigned when the instance is constructed.
     */
    private Context context=this;
    private ImageView btn_back;
    private TextView btn_shelf;
    private String user_id;
    ArrayList<DownloadList> dowloadLists;
    private ProgressBar progressBar;
    private DownloadAdapter downloadAdapter;
    DownloadDetailItem downloadDetailItem;
    private GridView mGridView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_download_layout);
        initializeLayout();
        getUserDownload();
    }
    private void initializeLayout(){
        mGridView = (GridView) findViewById(R.id.gridview_announce);
        btn_back=(ImageView)findViewById(R.id.btn_back);
        btn_shelf=(TextView)findViewById(R.id.btn_shelf);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        btn_back.setOnClickListener(this);
        btn_shelf.setOnClickListener(this);
    }
    private void getUserDownload(){
        // The bar is shown before the id check, so both branches and both callbacks must hide it
        // again.
        progressBar.setVisibility(View.VISIBLE);
        user_id= PreferenceManager.getDefaultSharedPreferences(this).getString("userID","");
        if(user_id.equals("")){
            Toast.makeText(this,"กรุณาเชื่อมต่ออินเตอร์เน็ต หรือเข้าสู่ระบบ",Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
        }else{
            // A new Retrofit client and service proxy are built on each call, with Gson turning
            // the JSON body into a DownloadDetailItem.
            Retrofit client = new Retrofit.Builder()
                    .baseUrl("http://203.0.113.10:8080/doa_elib/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            SimpleRetrofit simpleRetrofit = client.create(SimpleRetrofit.class);
            Call<DownloadDetailItem> call = simpleRetrofit.loadUserDownload(Integer.parseInt(user_id));
            call.enqueue(new Callback<DownloadDetailItem>() {
                @Override
                public void onResponse(Response<DownloadDetailItem> response) {
                    // Logs the raw HTTP response, including its status, for debugging.
                    Log.d("TestUp",response.raw()+"");
                    progressBar.setVisibility(View.GONE);
                    // The null check comes first, so getResponseCode is never called on a missing
                    // body; a null body and any code other than "200" both end in the same
                    // not-found toast.
                    if(response.body() != null && response.body().getResponseCode().equals("200")){
                        // An empty list leaves the grid without an adapter and only shows a toast.
                        if(response.body().getDown_data().getDowloadLists().isEmpty()){
                            Toast.makeText(DownloadActivity.this,"ไม่มีข้อมูล !",Toast.LENGTH_SHORT).show();
                        }else{
                              // The adapter receives the whole response body rather than just the
                              // list.
                              mGridView.setAdapter(new DownloadAdapter(response.body(), DownloadActivity.this));
                        }
                    }else{
                        Toast.makeText(DownloadActivity.this,"ไม่พบข้อมูล !",Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFailure(Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(DownloadActivity.this,"กรุณาเชื่อมต่ออินเตอร์เน็ต หรือเข้าสู่ระบบ",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes this screen; shelf starts ShelfActivity and leaves this one on the back
        // stack.
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_shelf:
                Intent intent = new Intent(DownloadActivity.this,ShelfActivity.class);
                startActivity(intent);
                break;
        }
    }
}
