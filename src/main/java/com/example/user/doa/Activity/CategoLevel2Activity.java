/*
 * Same flow as the level-1 screen, one level deeper. It lists level-2 categories whose parent id
 * equals the "CatId" extra. On a tap it looks for level-3 children of the chosen item in the same
 * response. It opens CategoLevel3Activity when any exist, otherwise CategoContentActivity, passing
 * name and id under the same keys. The fetched data lives only inside the callback closures, so a
 * refresh replaces both the adapter and the tap listener.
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

public class CategoLevel2Activity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{

    private static final String TAG = "CategoLevel2Activity";
    private MyTextViewBold title_txt, btn_shelf;
    private ImageView btn_back;
    private String recieve_title;
    private GridView mGridView;
    private CategoAdapter categoAdapter;
    private SwipeRefreshLayout swipeRefreshLayout; // pull ลงแล้ว refresh ข้อมูลใหม่
    private ProgressBar progressBar;

    private String CateName;
    /**
     * Id of the level-1 category that was tapped; level-2 items are kept only when their parent id
     * equals it, and it stays 0 if no intent is present.
     */
    private int CatparentId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catego_level_layout);

        // Views must be bound first: the title is set from the extras, and loadCatego touches the
        // grid, progress bar and refresh layout.
        initializeLayout();

        Intent sin = getIntent();
        if(sin == null){
            Toast.makeText(this, "no data CatID", Toast.LENGTH_SHORT).show();
        }else{
            // A missing "CatName" extra shows as the text "null" rather than throwing.
            CateName = String.valueOf(sin.getSerializableExtra("CatName"));
            title_txt.setText(CateName);
            // Unboxing requires the extra to be an Integer, as the level-1 screen puts it.
            CatparentId = (int) sin.getSerializableExtra("CatId");
        }
        // Called regardless of the null check above, so with no intent it filters for parent id 0.
        loadCatego();
    }

    private void initializeLayout(){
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
        // Only the back and shelf ids are handled; other ids fall through silently.
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_shelf:
                Intent intent = new Intent(CategoLevel2Activity.this, ShelfActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * Reads a "Title" string extra into recieve_title and shows it; it logs an error instead when
     * the intent has no extras.
     */
    private void setTitle(){
        Bundle extras = getIntent().getExtras();
        if(extras == null){
            Log.e(TAG, "No data");
        }else{
            recieve_title = extras.getString("Title");
            title_txt.setText(recieve_title);
        }
    }

    /**
     * A fresh client is built per call, and the request runs asynchronously. Retrofit calls back
     * on the main thread, so the grid and progress bar can be changed there.
     */
    private void loadCatego(){
        // set refresh
        swipeRefreshLayout.setEnabled(true);
        // The swipe indicator is switched off at once, so it never stays visible while the request
        // is in flight.
        swipeRefreshLayout.setRefreshing(false);

        Retrofit client = new Retrofit.Builder()
                .baseUrl("http://203.0.113.10:8080/doa_elib/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        SimpleRetrofit service = client.create(SimpleRetrofit.class);

        // Same request as the other level screens; the full list comes back and is filtered below
        // by level and parent.
        Call<ArrayList<ArrayList<CategoryItem>>> call = service.loadCatrgo(2);
        call.enqueue(new Callback<ArrayList<ArrayList<CategoryItem>>>() {
            @Override
            public void onResponse(Response<ArrayList<ArrayList<CategoryItem>>> response) {
                progressBar.setVisibility(View.GONE);
                Log.d(TAG, ""+response.raw());
                // error responses carry no body
                if (response.body() == null) {
                    return;
                }

                ArrayList<CategoryItem> catAll = new ArrayList<CategoryItem>();
                // Flattens the nested lists in order; for example, [[A],[B,C]] gives [A,B,C].
                for(int i=0; i <response.body().size(); i++){
                    ArrayList<CategoryItem> inside = response.body().get(i);
                    for (int j=0; j<inside.size();j++){
                        CategoryItem categoryItem = inside.get(j);
                        catAll.add(categoryItem);
                    }
                }

                // Example: with CatparentId 7, an item with level 2 and parent 7 is kept, while
                // level 2 with parent 8 or level 3 with parent 7 is not. It is final so the
                // listener can read it.
                final ArrayList<CategoryItem> level2 = new ArrayList<CategoryItem>();
                for (CategoryItem categoryItem:catAll) {
                    if( categoryItem.getLevel() == 2 && categoryItem.getCatParentId() == CatparentId){
                        level2.add(categoryItem);
                    }
                }
                // The adapter covers the full level2 list, also with no matches, so the grid shows
                // the list the tap listener indexes.
                categoAdapter = new CategoAdapter(level2, CategoLevel2Activity.this);
                mGridView.setAdapter(categoAdapter);

                // Set anew on each load, so the index below always refers to the current level2
                // list.
                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Rebuilt from the captured response so the search for children uses the
                        // same data that produced the grid.
                        ArrayList<CategoryItem> catAll = new ArrayList<CategoryItem>();
                        for(int i=0; i < response.body().size(); i++){
                            ArrayList<CategoryItem> inside = response.body().get(i);
                            for (int j=0; j<inside.size();j++){
                                CategoryItem categoryItem = inside.get(j);
                                catAll.add(categoryItem);
                            }
                        }

                        // Valid because the adapter was built from level2, so grid positions and
                        // list indexes match.
                        CategoryItem categoryItem2 = level2.get(position);
                        ArrayList<CategoryItem> level3 = new ArrayList<CategoryItem>();

                        for(CategoryItem categoryItem : catAll){
                            // Children of the tapped item are level-3 entries whose parent id
                            // equals its CatId.
                            if(categoryItem.getLevel()== 3 && categoryItem.getCatParentId() == categoryItem2.getCatId()){
                                level3.add(categoryItem);
                            }
                        }

                        Log.d(TAG, "level3 size : " + level3.size());
                        Log.d(TAG, "CatId : "+ categoryItem2.getCatId());

                        // Example: tapped CatId 30 with no level-3 item whose parent is 30 goes to
                        // the content screen; one or more such items go to the level-3 screen.
                        if(level3.size() == 0){
                            Intent intent = new Intent(CategoLevel2Activity.this, CategoContentActivity.class);
                            intent.putExtra("CatName", categoryItem2.getCatName());
                            intent.putExtra("CatId", categoryItem2.getCatId());
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(CategoLevel2Activity.this, CategoLevel3Activity.class);
                            intent.putExtra("CatName", categoryItem2.getCatName());
                            intent.putExtra("CatId", categoryItem2.getCatId());
                            startActivity(intent);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable t) {
                // Only transport errors land here; error statuses arrive in onResponse with no
                // body and just hide the progress bar.
                Toast.makeText(CategoLevel2Activity.this, "Please connect to the internet", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);

            }
        });
    }

    @Override
    public void onRefresh() {
        // A full reload; the grid and listener are rebuilt from the new response.
        loadCatego();
    }
}
