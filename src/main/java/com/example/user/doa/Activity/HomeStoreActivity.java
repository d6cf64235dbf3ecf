/*
 * Shows a paged grid of books fetched from a remote service, filtered by a type and ordered by a
 * sort that the user picks from two list dialogs. Both loaders request 20 items at an offset and
 * share the fields that decide what happens to each reply. firstTime chooses between replacing the
 * list and appending to it, mType tells the endless scroll listener which loader to call for the
 * next page, and mFilterCount lets a reply made under an older filter be ignored. Changing a
 * filter resets the offset, the grid and the scroll listener, then loads the first page again.
 */
package com.example.user.doa.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.doa.Adapter.RecommendBookReAdapter;
import com.example.user.doa.Adapter.SpinnerCategoSortAdapter;
import com.example.user.doa.Adapter.SpinnerCategoTypeAdaper;
import com.example.user.doa.EndlessRecyclerOnScrollListener;
import com.example.user.doa.Item.Book.ListBookItem;
import com.example.user.doa.Item.Spinner.SpinnerItem;
import com.example.user.doa.R;
import com.example.user.doa.SimpleRetrofit;
import com.example.user.doa.widgets.MyTextViewBold;

import java.util.ArrayList;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class HomeStoreActivity extends Activity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private MyTextViewBold title_txt, btn_shelf;
    private TextView spinnerType, spinnerSequence;
    private ImageView btn_back;
    private SpinnerCategoTypeAdaper spinnerCategoAdaper;
    private SpinnerCategoSortAdapter spinnerCategoSortAdapter;
    private RecommendBookReAdapter recommendBookReAdapter;
    private ListBookItem listBookItem;
    private GridLayoutManager gridLayoutManager;
    /**
     * Holds whichever option list was built last; getType and getSort both assign it, and onCreate
     * calls getSort second, so it ends up as the sort options.
     */
    private ArrayList<SpinnerItem> dateData;
    private ProgressBar progressBar ;

    /**
     * Name of the loader that ran last, either "loadTypeAllBook" or "getSortTypeIdText"; the
     * scroll listener compares against it to pick the loader for the next page.
     */
    private String mType ;
    /**
     * mOffset is the start index of the latest page requested and grows by 20 per page, and
     * mTotalItemBook is the length reported by the last accepted reply. cTypeId 0 means no type
     * filter and routes requests to loadTypeAllBook, while cTypeId and cSortId are sent to the
     * service as they stand.
     */
    private int mOffset , mTotalItemBook = 0 , cTypeId , cSortId;
    /**
     * While true, the next accepted reply replaces listBookItem and gets a new adapter; once
     * false, replies are appended to the existing list.
     */
    private boolean firstTime = true;
    // Counts the type and sort changes; a reply to a request sent before the latest change is dropped.
    private int mFilterCount = 0;
    /**
     * Grid column count, set by initRecycleGridView: 4 on large or bigger screens, 2 otherwise.
     */
    private int spanCount;
    private static final String TAG = "HomeStoreActivity";

    /**
     * The type and sort adapters are built after initializeLayout has already sent the first
     * request; they are only read once a dialog opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homestore_layout);
        initializeLayout();
        getType();
        getSort();
    }

    private void initializeLayout(){
        mRecyclerView = (RecyclerView) findViewById(R.id.book_gridview);
        title_txt = (MyTextViewBold) findViewById(R.id.title_txt);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_shelf = (MyTextViewBold) findViewById(R.id.btn_shelf);
        spinnerType = (TextView) findViewById(R.id.spinnerType);
        spinnerSequence = (TextView) findViewById(R.id.spinnerSequence);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        btn_back.setOnClickListener(this);
        btn_shelf.setOnClickListener(this);
        spinnerType.setOnClickListener(this);
        spinnerSequence.setOnClickListener(this);
        title_txt.setText("หนังสือทั้งหมด");

        // Starts with sort id 5, the id the sort dialog gives its second row, and with no type
        // filter.
        cSortId = 5;
        cTypeId = 0;
        mOffset = 0;
        mType = "loadTypeAllBook";
        // enqueue returns without waiting, so the grid setup below runs before the reply; the
        // adapter is attached later, inside the callback.
        loadTypeAllBook(mOffset);

        initRecycleGridView();
        mRecyclerViewsetOnScrollListener();
    }

    private void initRecycleGridView(){
        if(isTablet(this)){
           spanCount = 4;
        }else {
            spanCount = 2;
        }
        // A new manager is made on each call, and every caller registers a new scroll listener
        // right after, because the listener is built around this manager.
        gridLayoutManager = new GridLayoutManager(this , spanCount);
        mRecyclerView.setLayoutManager(gridLayoutManager);
    }

    private void mRecyclerViewsetOnScrollListener(){
        // Each time the grid nears its end, the listener asks for the next 20 items with the
        // loader that ran last, so paging keeps the current type and sort.
        mRecyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Example: after the first page at offset 0, the next call requests offset 20,
                // then 40.
                mOffset = mOffset + 20 ;
                if (mType.equals("getSortTypeIdText")) {
                    // Both branches call the same loader; firstTime is cleared first so the reply
                    // is appended instead of replacing the list.
                    if (firstTime) {
                        firstTime = false;
                        getSortTypeIdText(mOffset);
                    }else  getSortTypeIdText(mOffset);
                }else if(mType.equals("loadTypeAllBook")){
                    if (firstTime) {
                        firstTime = false;
                        loadTypeAllBook(mOffset);
                    }else  loadTypeAllBook(mOffset);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Back closes this screen, the shelf button opens ShelfActivity, and the two labels open
        // the type and sort dialogs.
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_shelf:
                Intent intent = new Intent(this, ShelfActivity.class);
                startActivity(intent);
                break;
            case R.id.spinnerType:
                setSpinnerType();
                break;
            case R.id.spinnerSequence:
                setSpinnerSequencee();
                break;
        }
    }

    private void setSpinnerType(){

        // The dialog rows come from spinnerCategoAdaper in the order getType added them, so the
        // clicked index matches the cases below.
        AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(this , R.style.AlertDialogCustom);
        alertDialogBuilder1.setAdapter(spinnerCategoAdaper, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int item) {

                // Bumped before any new request, so a reply still in flight for the previous
                // filter fails its count check and is dropped.
                mFilterCount++;
                // Empties the list the current adapter was given; a new adapter replaces it when
                // the first page for the new filter arrives.
                if (listBookItem != null && listBookItem.getBookDataLists().getBookItemList().size()>0){
                    listBookItem.getBookDataLists().getBookItemList().clear();
                }
                switch (item){
                    case 0:
                        // Row 0 drops the type filter and loads through loadTypeAllBook; rows 1
                        // and 2 set cTypeId to 1 or 2 and use getSortTypeIdText. All three start
                        // from offset 0 with firstTime set, so the reply replaces the list.
                        initRecycleGridView();
                        mRecyclerViewsetOnScrollListener();
                        progressBar.setVisibility(View.VISIBLE);
                        spinnerType.setText("ทั้งหมด");
                        cTypeId = 0;
                        mOffset = 0;
                        firstTime = true;
                        loadTypeAllBook(mOffset);
                        break;
                    case 1:
                        initRecycleGridView();
                        mRecyclerViewsetOnScrollListener();
                        firstTime = true;
                        progressBar.setVisibility(View.VISIBLE);
                        spinnerType.setText("อีบุ๊ค");
                        cTypeId = 1;
                        mOffset = 0;
                        getSortTypeIdText(mOffset);
                        break;
                    case 2 :
                        initRecycleGridView();
                        mRecyclerViewsetOnScrollListener();
                        firstTime = true;
                        progressBar.setVisibility(View.VISIBLE);
                        spinnerType.setText("มีเดีย");
                        cTypeId = 2;
                        mOffset = 0;
                        getSortTypeIdText(mOffset);
                        break;
                }

            }
        });
        alertDialogBuilder1.show();
    }

    /**
     * Keeps the current type and reloads from offset 0 with a new sort id: row 0 sends 1, row 1
     * sends 5 and row 2 sends 6.
     */
    private void setSpinnerSequencee(){

        AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(this , R.style.AlertDialogCustom);
        alertDialogBuilder2.setAdapter(spinnerCategoSortAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int item) {

                mFilterCount++;
                if (listBookItem != null && listBookItem.getBookDataLists().getBookItemList().size()>0){
                    listBookItem.getBookDataLists().getBookItemList().clear();

                }
                switch (item){
                    case 0:
                        initRecycleGridView();
                        mRecyclerViewsetOnScrollListener();
                        firstTime = true;
                        progressBar.setVisibility(View.VISIBLE);
                        spinnerSequence.setText("ตัวอักษร");
                        cSortId = 1;
                        mOffset = 0;
                        // Type 0 has no type filter, so it goes to loadTypeAllBook; any other type
                        // id goes to getSortTypeIdText.
                        if(cTypeId == 0){
                            loadTypeAllBook(mOffset);
                        }else getSortTypeIdText(mOffset);
                        break;
                    case 1:
                        initRecycleGridView();
                        mRecyclerViewsetOnScrollListener();
                        firstTime = true;
                        progressBar.setVisibility(View.VISIBLE);
                        spinnerSequence.setText("วันที่");
                        cSortId = 5;
                        mOffset = 0;
                        if(cTypeId == 0){
                            loadTypeAllBook(mOffset);
                        }else getSortTypeIdText(mOffset);
                        break;
                    case 2:
                        initRecycleGridView();
                        mRecyclerViewsetOnScrollListener();
                        firstTime = true;
                        progressBar.setVisibility(View.VISIBLE);
                        spinnerSequence.setText("ความนิยม");
                        cSortId = 6;
                        mOffset = 0;
                        if(cTypeId == 0){
                            loadTypeAllBook(mOffset);
                        }else getSortTypeIdText(mOffset);
                        break;
                }
            }
        });
        alertDialogBuilder2.show();


    }

    /**
     * Builds the sort dialog rows; their order must stay in step with the cases in
     * setSpinnerSequencee.
     */
    private void getSort(){

        String mSortID = "ตัวอักษร" , mSortDate = "วันที่" , mSortPopular = "ความนิยม" ;
        dateData = new ArrayList<>();
        dateData.add(new SpinnerItem(mSortID));
        dateData.add(new SpinnerItem(mSortDate));
        dateData.add(new SpinnerItem(mSortPopular));
        spinnerCategoSortAdapter = new SpinnerCategoSortAdapter(dateData , this);

    }

    /**
     * Builds the type dialog rows; each row index equals the cTypeId that setSpinnerType assigns
     * for it.
     */
    private void getType(){

        String mTypeAll = "ทั้งหมด" , mTypeEbook = "อีบุ๊ค" , mTypeMedia = "มีเดีย" ;
        dateData = new ArrayList<>();
        dateData.add(new SpinnerItem(mTypeAll));
        dateData.add(new SpinnerItem(mTypeEbook));
        dateData.add(new SpinnerItem(mTypeMedia));
        spinnerCategoAdaper = new SpinnerCategoTypeAdaper(dateData , this);

    }

    /**
     * Requests 20 books of type cTypeId sorted by cSortId, starting at the given offset. The
     * parameter hides the field of the same name, so the callback compares the offset this request
     * was made with.
     */
    private void getSortTypeIdText(int mOffset){

        // Recorded so the next scroll-triggered page goes to this loader.
        mType = "getSortTypeIdText";
        // A new client and service proxy are built on every call.
        Retrofit client=new Retrofit.Builder()
                .baseUrl("http://203.0.113.10:8080/doa_elib/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        SimpleRetrofit simpleRetrofit = client.create(SimpleRetrofit.class);
        Call<ListBookItem> call = simpleRetrofit.loadSortTypeBook(cTypeId , cSortId , mOffset , 20);
        // Snapshot of the filter count; the reply is used only if no type or sort change happened
        // while it was in flight.
        final int filterCount = mFilterCount;

        call.enqueue(new Callback<ListBookItem>() {
            @Override
            public void onResponse(Response<ListBookItem> response) {
                if (filterCount != mFilterCount) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                Log.d(TAG, "" + response.raw());
                // Only a body whose response code string equals "200" is used; a null body or any
                // other code leaves the list as it was, with the progress bar hidden.
                if (response.body() != null && response.body().getResponseCode().equals("200")) {
                    mTotalItemBook = response.body().getBookDataLists().getLength();
                    if (firstTime) {
                        listBookItem = response.body();
                    } else {
                        // Copies every returned item; the last page can hold fewer than
                        // getPerpage().
                        for (int i = 0; i < response.body().getBookDataLists().getBookItemList().size(); i++) {
                            listBookItem.getBookDataLists().getBookItemList().add(response.body().getBookDataLists().getBookItemList().get(i));
                        }
                    }
                    // The adapter is created or refreshed only while the request offset is below
                    // the reported total. Example: with a total of 45, replies for offsets 0, 20
                    // and 40 are shown, while one for offset 60 is appended without a refresh.
                    if (mOffset < mTotalItemBook) {
                        if (firstTime) {
                            firstTime = false;
                            recommendBookReAdapter = new RecommendBookReAdapter(listBookItem, HomeStoreActivity.this, HomeStoreActivity.this);
                            mRecyclerView.setAdapter(recommendBookReAdapter);
                            Log.d(TAG, "onResponse: ---------------------------------- initRecycleGridView();");
                        } else {
                            firstTime = false;
                            recommendBookReAdapter.notifyDataSetChanged();
                            Log.d(TAG, "onResponse: -------------------notifyDataSetChanged() / Adapter.getItemCount = " + recommendBookReAdapter.getItemCount());
                            // A new scroll listener is registered after each appended page.
                            mRecyclerViewsetOnScrollListener();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }



    /**
     * Requests 20 books of every type sorted by cSortId from the given offset, and handles the
     * reply the same way as getSortTypeIdText.
     */
    private void loadTypeAllBook(int mOffset){

        mType = "loadTypeAllBook";
        Retrofit client=new Retrofit.Builder()
                .baseUrl("http://203.0.113.10:8080/doa_elib/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        SimpleRetrofit simpleRetrofit = client.create(SimpleRetrofit.class);
        Call<ListBookItem> call = simpleRetrofit.loadTypeAllBook(cSortId , mOffset , 20);
        final int filterCount = mFilterCount;

        call.enqueue(new Callback<ListBookItem>() {
            @Override
            public void onResponse(Response<ListBookItem> response) {
                // The raw reply is logged before the filter check, so stale replies are logged
                // too, and for them the progress bar is left as it is.
                Log.d(TAG, "" + response.raw());
                if (filterCount != mFilterCount) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                if (response.body() != null && response.body().getResponseCode().equals("200")) {
                    mTotalItemBook = response.body().getBookDataLists().getLength();

                    if (firstTime) {
                        listBookItem = response.body();
                    } else {
                        for (int i = 0; i < response.body().getBookDataLists().getBookItemList().size(); i++) {
                            listBookItem.getBookDataLists().getBookItemList().add(response.body().getBookDataLists().getBookItemList().get(i));
                        }
                    }
                    if (mOffset < mTotalItemBook) {
                        if (firstTime) {
                            firstTime = false;
                            recommendBookReAdapter = new RecommendBookReAdapter(listBookItem, HomeStoreActivity.this, HomeStoreActivity.this);
                            mRecyclerView.setAdapter(recommendBookReAdapter);
                            Log.d(TAG, "onResponse: ---------------------------------- initRecycleGridView();");
                        } else {
                            firstTime = false;
                            recommendBookReAdapter.notifyDataSetChanged();
                            Log.d(TAG, "onResponse: -------------------notifyDataSetChanged() / Adapter.getItemCount = " + recommendBookReAdapter.getItemCount());
                            mRecyclerViewsetOnScrollListener();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d(TAG, "" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                Toast.makeText(HomeStoreActivity.this,"Please connect to the internet",Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * Masks the screen-size bits out of the configuration; both large and extra-large count as a
     * tablet here.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


}
