/*
 * Shows the stored user's borrow records in a grid. onCreate inflates the layout and wires the
 * back button. It then reads userID from the default SharedPreferences and, when one is present,
 * requests that user's records through Retrofit. The asynchronous callback gives the grid a
 * TransectionAdapter built from the whole response. A toast appears instead when the body is
 * missing, its code is not "200", or its record list is empty.
 */
package com.example.user.doa.Activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.user.doa.Adapter.TransectionAdapter;
import com.example.user.doa.Item.Transection.TransItem;
import com.example.user.doa.Item.TransectionItem;
import com.example.user.doa.R;
import com.example.user.doa.SimpleRetrofit;

import java.util.ArrayList;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class TransectionActivity extends Activity implements View.OnClickListener {

    private GridView mGridView;
    private TransectionAdapter transectionAdapter;
    private ArrayList<TransectionItem> mTransecData;
    private ImageView btn_back;
    private String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transection_layout);
        initializeLayout();
        // Runs after initializeLayout because the response callback writes into mGridView.
        getBorrowContent();
    }

    private void initializeLayout() {
        this.mGridView = (GridView) findViewById(R.id.gridview_tran);
        this.btn_back = (ImageView) findViewById(R.id.btn_back);

        this.btn_back.setOnClickListener(this);
    }

    private void getBorrowContent() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The empty default means no user is stored, and that case skips the network request
        // entirely.
        user_id = sharedPreferences.getString("userID", "");

        if (user_id.equals("")) {
            Toast.makeText(TransectionActivity.this, "กรุณาเชื่อมต่ออินเตอร์เน็ต หรือเข้าสู่ระบบ", Toast.LENGTH_SHORT).show();
        } else {
            Retrofit client = new Retrofit.Builder()
                    .baseUrl("http://203.0.113.10:8080/doa_elib/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            SimpleRetrofit simpleRetrofit = client.create(SimpleRetrofit.class);
            // parseInt expects the stored id to be plain decimal digits; for example "42" is sent
            // as 42.
            Call<TransItem> call = simpleRetrofit.loadBorrowContent(Integer.parseInt(user_id));
            // enqueue runs the request in the background, and Retrofit on Android delivers
            // onResponse and onFailure on the main thread, so the callbacks can touch views
            // directly.
            call.enqueue(new Callback<TransItem>() {
                @Override
                public void onResponse(Response<TransItem> response) {

                    Log.d("TestUp", ""+response.raw());
                    // A null body covers non-2xx replies and empty payloads; returning early keeps
                    // the code below from dereferencing it.
                    if (response.body() == null) {
                        Toast.makeText(TransectionActivity.this, "ไม่พบข้อมูล !", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Log.d("TestUp", ""+response.body().getResponseCode());

                    Log.d("TestUp", ""+response.body().getResponseMessage());


                    // Success is read from the body's own code field as the string "200", separate
                    // from the HTTP status already checked via the body.
                    if (response.body().getResponseCode().equals("200")) {

                        if (response.body().getTransData().getTransDataItemses().isEmpty()) {
                            Toast.makeText(TransectionActivity.this, "ไม่มีข้อมูล !", Toast.LENGTH_SHORT).show();
                        } else {
                            // The adapter receives the full response object rather than the
                            // extracted list.
                            mGridView.setAdapter(new TransectionAdapter(response.body(), TransectionActivity.this));
                        }
                    } else {
                        Toast.makeText(TransectionActivity.this, "ไม่พบข้อมูล !", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.d("TestUp", ""+t.getMessage());
                    Toast.makeText(TransectionActivity.this, "กรุณาเชื่อมต่ออินเตอร์เน็ต หรือเข้าสู่ระบบ", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Both handled ids just finish the activity and return to the previous screen.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.textview_btn:
                finish();
                break;

        }
    }

}
