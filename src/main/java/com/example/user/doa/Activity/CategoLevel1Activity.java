/*
 * Shows, in a grid, the level-1 categories whose parent id matches the "CatId" extra of the
 * launching intent. onCreate reads the name and id extras and then calls loadCatego. loadCatego
 * fetches the whole category list asynchronously, flattens it, keeps the matching level-1 items
 * and binds them to a CategoAdapter. A tap on a cell searches the same response for level-2
 * children of that item. It opens CategoLevel2Activity when some exist and CategoContentActivity
 * otherwise. Pull-to-refresh runs the same load again.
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

public class CategoLevel1Activity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "CategoLevel1Activity";
    private MyTextViewBold title_txt, btn_shelf;
    private ImageView btn_back;
    private String recieve_title;
    private GridView mGridView;
    private CategoAdapter categoAdapter;
    private SwipeRefreshLayout swipeRefreshLayout; // pull ลงแล้ว refresh ข้อมูลใหม่
    private ProgressBar progressBar;

    private String CateName;
    /**
     * Parent id from the "CatId" extra, compared against each item's parent id in loadCatego; it
     * stays 0 if the intent is null.
     */
    private int CatparentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catego_level_layout);

        // Must run before the extras are read, because title_txt is set from them, and before
        // loadCatego, which uses the grid, progress bar and refresh layout.
        initializeLayout();
        Intent sin = getIntent();
        if (sin == null) {
            Toast.makeText(this, "no data CatID", Toast.LENGTH_SHORT).show();
        } else {
            // String.valueOf turns a missing extra into the text "null" instead of throwing.
            CateName = String.valueOf(sin.getSerializableExtra("CatName"));
            title_txt.setText(CateName);
            // The extra is unboxed to int, so the caller must put it as an Integer.
            CatparentId = (int) sin.getSerializableExtra("CatId");
        }

        // Runs even when the intent was null; the filter then matches parent id 0.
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
        // Any other view id reaching this listener does nothing.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_shelf:
                Intent intent = new Intent(CategoLevel1Activity.this, ShelfActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * Each call builds a new Retrofit client and enqueues one request. Retrofit delivers the
     * callback on the Android main thread, which is why the views can be updated inside it.
     */
    private void loadCatego() {
        // set refresh
        swipeRefreshLayout.setEnabled(true);
        // This clears the pull-to-refresh spinner as soon as the request is sent, not when it
        // completes.
        swipeRefreshLayout.setRefreshing(false);

        Retrofit client = new Retrofit.Builder()
                .baseUrl("http://203.0.113.10:8080/doa_elib/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        SimpleRetrofit service = client.create(SimpleRetrofit.class);

        // All three level screens send this same request with argument 2. Choosing the level and
        // parent happens here on the client.
        Call<ArrayList<ArrayList<CategoryItem>>> call = service.loadCatrgo(2);
        call.enqueue(new Callback<ArrayList<ArrayList<CategoryItem>>>() {
            @Override
            public void onResponse(Response<ArrayList<ArrayList<CategoryItem>>> response) {
                progressBar.setVisibility(View.GONE);
                Log.d(TAG, "" + response.raw());
                // error responses carry no body
                if (response.body() == null) {
                    return;
                }

                // The body is a list of lists, flattened in order; for example, [[A,B],[C]]
                // becomes [A,B,C].
                ArrayList<CategoryItem> catAll = new ArrayList<CategoryItem>();
                for (int i = 0; i < response.body().size(); i++) {
                    ArrayList<CategoryItem> inside = response.body().get(i);
                    for (int j = 0; j < inside.size(); j++) {
                        CategoryItem categoryItem = inside.get(j);
                        catAll.add(categoryItem);
                    }
                }

                // Final so the tap listener can capture it. With CatparentId 5, an item of level 1
                // and parent 5 is kept, while level 1 with parent 6 or level 2 with parent 5 is
                // dropped.
                final ArrayList<CategoryItem> level1 = new ArrayList<CategoryItem>();
                for (CategoryItem categoryItem : catAll) {
                    if (categoryItem.getLevel() == 1 && categoryItem.getCatParentId() == CatparentId) {
                        level1.add(categoryItem);
                    }
                }
                // The adapter is set over the whole level1 list, also when nothing matches, so
                // the grid shows the same list the tap listener below indexes.
                categoAdapter = new CategoAdapter(level1, CategoLevel1Activity.this);
                mGridView.setAdapter(categoAdapter);

                // Replaced on every load, so taps always index the level1 list of the latest
                // response.
                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Rebuilds the flat list from the response this closure captured, so the
                        // child search sees the same items the grid was built from.
                        ArrayList<CategoryItem> catAll = new ArrayList<CategoryItem>();
                        for (int i = 0; i < response.body().size(); i++) {
                            ArrayList<CategoryItem> inside = response.body().get(i);
                            for (int j = 0; j < inside.size(); j++) {
                                CategoryItem categoryItem = inside.get(j);
                                catAll.add(categoryItem);
                            }
                        }

                        // The grid position equals the index in level1 because the adapter was
                        // built from that list.
                        CategoryItem categoryItem1 = level1.get(position);
                        ArrayList<CategoryItem> level2 = new ArrayList<CategoryItem>();
                        for (CategoryItem categoryItem : catAll) {
                            if (categoryItem.getLevel() == 2 && categoryItem.getCatParentId() == categoryItem1.getCatId()) {
                                level2.add(categoryItem);
                            }
                        }
                        Log.d(TAG, "level2 size : " + level2.size());
                        Log.d(TAG, "CatId : " + categoryItem1.getCatId());
                        // Example: if the tapped item has CatId 12 and two level-2 items have
                        // parent 12, the level-2 screen opens; with none, the content screen
                        // opens.
                        if (level2.size() == 0) {
                            Intent intent = new Intent(CategoLevel1Activity.this, CategoContentActivity.class);
                            intent.putExtra("CatName", categoryItem1.getCatName());
                            // The receiving screens read these same "CatName" and "CatId" keys.
                            intent.putExtra("CatId", categoryItem1.getCatId());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(CategoLevel1Activity.this, CategoLevel2Activity.class);
                            intent.putExtra("CatName", categoryItem1.getCatName());
                            intent.putExtra("CatId", categoryItem1.getCatId());
                            startActivity(intent);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable t) {
                // Only transport failures reach this method; a server error status arrives in
                // onResponse with a null body.
                Toast.makeText(CategoLevel1Activity.this, "Please connect to the internet", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        });

    }


    @Override
    public void onRefresh() {
        // Reloads everything; the adapter and tap listener are replaced when the response arrives.
        loadCatego();
    }
}
