/*
 * Last level of the category drill-down. It lists level-3 categories whose parent id equals the
 * "CatId" extra. Every tap goes to CategoContentActivity with the item's name and id. Like the
 * upper levels, it downloads the full category list, flattens it and filters on the client. The
 * refresh gesture repeats that load.
 */
package com.example.user.doa.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.user.doa.Adapter.CategoAdapter;
import com.example.user.doa.Item.Catego.CategoryItem;
import com.example.user.doa.R;
import com.example.user.doa.SimpleRetrofit;
import com.example.user.doa.widgets.MyTextViewBold;

import java.util.ArrayList;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class CategoLevel3Activity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "CategoLevel3Activity";
    private MyTextViewBold title_txt, btn_shelf;
    private ImageView btn_back;
    private String recieve_title;
    private GridView mGridView;
    private CategoAdapter categoAdapter;
    private SwipeRefreshLayout swipeRefreshLayout; // pull ลงแล้ว refresh ข้อมูลใหม่
    private ProgressBar progressBar;

    private String CateName;
    /**
     * Id of the tapped level-2 category; only level-3 items with this parent id are listed.
     */
    private int CatparentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catego_level_layout);

        initializeLayout();
        Intent sin = getIntent();
        // Unlike the upper levels, no toast is shown for a null intent; CatparentId stays 0 and
        // the load still runs.
        if (sin != null) {
            CateName = String.valueOf(sin.getSerializableExtra("CatName"));
            title_txt.setText(CateName);
            // The extra must be an Integer, since it is unboxed directly to int.
            CatparentId = (int) sin.getSerializableExtra("CatId");
        }
        loadCatego();
    }

    private void initializeLayout() {
        title_txt = (MyTextViewBold) findViewById(R.id.title_txt);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_shelf = (MyTextViewBold) findViewById(R.id.btn_shelf);
        mGridView = (GridView) findViewById(R.id.gridview_catego);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        swipeRefreshLayout.setOnRefreshListener(this);

        btn_back.setOnClickListener(this);
        btn_shelf.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back closes this screen; shelf opens ShelfActivity on top of it.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_shelf:
                Intent intent = new Intent(CategoLevel3Activity.this, ShelfActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Builds a client, enqueues the request and returns immediately. The callback runs later on
     * the main thread, where the view updates happen.
     */
    private void loadCatego() {
        // set refresh
        swipeRefreshLayout.setEnabled(true);
        // Stops the pull-to-refresh spinner as soon as the request is sent.
        swipeRefreshLayout.setRefreshing(false);

        Retrofit client = new Retrofit.Builder()
                .baseUrl("http://203.0.113.10:8080/doa_elib/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        SimpleRetrofit service = client.create(SimpleRetrofit.class);

        // Same call as levels 1 and 2, so the choice of level and parent is made only in the
        // filter below.
        Call<ArrayList<ArrayList<CategoryItem>>> call = service.loadCatrgo(2);
        call.enqueue(new Callback<ArrayList<ArrayList<CategoryItem>>>() {
            @Override
            public void onResponse(Response<ArrayList<ArrayList<CategoryItem>>> response) {
                Log.d(TAG, "" + response.raw());
                progressBar.setVisibility(View.GONE);
                // error responses carry no body
                if (response.body() == null) {
                    return;
                }

                // Merges the nested lists into one in order, for example [[A,B],[C]] into [A,B,C].
                ArrayList<CategoryItem> catAll = new ArrayList<CategoryItem>();
                for (int i = 0; i < response.body().size(); i++) {
                    ArrayList<CategoryItem> inside = response.body().get(i);
                    for (int j = 0; j < inside.size(); j++) {
                        CategoryItem categoryItem = inside.get(j);
                        catAll.add(categoryItem);
                    }
                }

                // Kept only when level is 3 and the parent id matches; for example, with
                // CatparentId 30, level 3 with parent 30 stays, and level 3 with parent 31 is
                // dropped.
                final ArrayList<CategoryItem> level3 = new ArrayList<CategoryItem>();
                for (CategoryItem categoryItem : catAll) {
                    if (categoryItem.getLevel() == 3 && categoryItem.getCatParentId() == CatparentId) {
                        level3.add(categoryItem);

                    }
                }
                // The adapter covers the complete level3 list, also with no match, so the grid
                // shows the list the tap listener indexes.
                categoAdapter = new CategoAdapter(level3, CategoLevel3Activity.this);
                mGridView.setAdapter(categoAdapter);
                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Grid position indexes level3 directly, because the adapter was built
                        // from that list. No child search is made at this level.
                        CategoryItem categoryItem = level3.get(position);
                        Log.d(TAG, "" + categoryItem.getCatId());
                        Intent intent = new Intent(CategoLevel3Activity.this, CategoContentActivity.class);
                        intent.putExtra("CatName", categoryItem.getCatName());
                        // CategoContentActivity receives the same "CatName" and "CatId" keys used
                        // by the upper levels.
                        intent.putExtra("CatId", categoryItem.getCatId());
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailure(Throwable t) {
                // Reached only on transport failure; server error statuses go to onResponse with a
                // null body.
                Toast.makeText(CategoLevel3Activity.this, "Please connect to the internet", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onRefresh() {
        // Re-runs the whole fetch, replacing the adapter and tap listener when the response
        // arrives.
        loadCatego();
    }
}
