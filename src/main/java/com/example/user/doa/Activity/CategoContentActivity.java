/*
 * Lists the books of one category in a grid that loads 20 items per request as the user scrolls.
 * The category name and id arrive as intent extras. Two dialogs let the user pick a type and a
 * sort order; they set cTypeId and cSortId and restart paging from offset zero. Paging uses
 * loadTypeAllBook when the type is 0 and getSortTypeIdText otherwise, and each records its name in
 * mType so the scroll listener repeats the same request. Replies share listBookItem: a first reply
 * replaces it and gets a new adapter, later ones are appended, and mFilterCount discards replies
 * sent before a filter change.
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
import android.widget.GridView;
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
import com.example.user.doa.widgets.MyTextView;
import com.example.user.doa.widgets.MyTextViewBold;

import java.util.ArrayList;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class CategoContentActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "CategoContentActivity";
    /**
     * Holds the entries of whichever dialog list was built last; getType and getSort each assign a
     * fresh list before handing it to their adapter.
     */
    private ArrayList<SpinnerItem> dateData;
    private RecyclerView mRecyclerView;
    /**
     * Grid column count, chosen in initRecycleGridView: 4 on large or bigger screens, 2 otherwise.
     */
    private int spanCount;
    private GridLayoutManager gridLayoutManager;
    /**
     * mOffset is the start index of the next page and grows by 20 per scroll load. cSortId is 1, 5
     * or 6 and cTypeId is 0, 1 or 2, as set by the dialogs. mTotalItemBook is the total reported
     * by the last accepted reply.
     */
    private int mOffset, cSortId, cTypeId, mTotalItemBook = 0;
    /**
     * True until a reply has been shown for the current filter; decides whether a reply replaces
     * listBookItem with a new adapter or is appended to it.
     */
    private boolean firstTime = true;
    // Counts the type and sort changes; a reply to a request sent before the latest change is dropped.
    private int mFilterCount = 0;
    private ProgressBar progressBar;
    private MyTextView textview_content;
    /**
     * mType names the loader last used, "loadTypeAllBook" or "getSortTypeIdText", and tells the
     * scroll listener which one to call for the next page.
     */
    private String CateName, mType;
    private RecommendBookReAdapter recommendBookReAdapter;
    /**
     * Category id taken from the intent and sent with every book request.
     */
    private int CatparentId;
    private MyTextViewBold title_txt, btn_shelf;
    private ImageView btn_back;
    private GridView mGridView;
    /**
     * Backing data of the current adapter; later pages appear by appending here and calling
     * notifyDataSetChanged.
     */
    private ListBookItem listBookItem;
    private TextView spinnerType, spinnerSequence;
    private SpinnerCategoTypeAdaper spinnerCategoAdaper;
    private SpinnerCategoSortAdapter spinnerCategoSortAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homestore_layout);
        initializeLayout();
        // Both dialog adapters are built up front so either dialog can open at any time. getType
        // runs first and getSort then reassigns dateData, which leaves each adapter with its own
        // list.
        getType();
        getSort();
        Intent i = getIntent();
        if (i == null) {
            Toast.makeText(this, "no data CatID", Toast.LENGTH_SHORT).show();
        } else {
            CateName = String.valueOf(i.getSerializableExtra("CatName"));
            title_txt.setText(CateName);
            // Must be read before the first request below, since both loaders send CatparentId.
            CatparentId = (Integer) i.getSerializableExtra("CatId");
        }
        /**
         * check type or sort loading (default is getTypeAllBook;)
         */
        mType = "loadTypeAllBook";
        // The first page uses the defaults from initializeLayout: type 0, sort id 5 (the date
        // entry of the sort dialog), offset 0.
        loadTypeAllBook(mOffset);
    }

    private void initializeLayout() {
        title_txt = (MyTextViewBold) findViewById(R.id.title_txt);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_shelf = (MyTextViewBold) findViewById(R.id.btn_shelf);
        textview_content = (MyTextView) findViewById(R.id.textview_content);
        spinnerType = (TextView) findViewById(R.id.spinnerType);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        spinnerSequence = (TextView) findViewById(R.id.spinnerSequence);
        mRecyclerView = (RecyclerView) findViewById(R.id.book_gridview);
        btn_back.setOnClickListener(this);
        btn_shelf.setOnClickListener(this);
        spinnerType.setOnClickListener(this);
        spinnerSequence.setOnClickListener(this);
        // These defaults match the date entry of the sort dialog and the first entry of the type
        // dialog.
        cSortId = 5;
        cTypeId = 0;
        mOffset = 0;
        mType = "loadTypeAllBook";
        // The grid needs its layout manager before the scroll listener is created, because the
        // listener is built around gridLayoutManager.
        initRecycleGridView();
        mRecyclerViewsetOnScrollListener();
    }

    private void initRecycleGridView() {
        // Runs again on every filter change, so each filter starts on a new GridLayoutManager.
        if (isTablet(CategoContentActivity.this)) {
            spanCount = 4;
        } else {
            spanCount = 2;
        }
        gridLayoutManager = new GridLayoutManager(CategoContentActivity.this, spanCount);
        mRecyclerView.setLayoutManager(gridLayoutManager);
    }

    private void mRecyclerViewsetOnScrollListener() {
        // onLoadMore advances the offset by one page and re-issues whichever loader mType names;
        // for example, after the first page at 0 the next call asks for offset 20, then 40.
        mRecyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                mOffset += 20;
                if (mType.equals("getSortTypeIdText")) {
                    // Clearing firstTime before the call makes the reply append to listBookItem
                    // instead of replacing it.
                    if (firstTime == true) {
                        firstTime = false;
                        getSortTypeIdText(mOffset);
                    } else {
                        getSortTypeIdText(mOffset);
                    }
                } else if (mType.equals("loadTypeAllBook")) {
                    if (firstTime == true) {
                        firstTime = false;
                        loadTypeAllBook(mOffset);
                    } else {
                        loadTypeAllBook(mOffset);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_shelf:
                Intent intent = new Intent(this, ShelfActivity.class);
                startActivity(intent);
                break;
            // The two text views act as spinners by opening list dialogs.
            case R.id.spinnerSequence:
                setSpinnerSequencee();
                break;
            case R.id.spinnerType:
                setSpinnerType();
                break;
        }
    }


    /**
     * each item click event for Type Dialog
     */
    private void setSpinnerType() {
        AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        alertDialogBuilder1.setAdapter(spinnerCategoAdaper, new DialogInterface.OnClickListener()

            {
                @Override
                public void onClick(DialogInterface dialogInterface, int item) {
                    // Bumping the counter first makes replies to requests still in flight for the
                    // old filter be discarded.
                    mFilterCount++;
                    /**
                     * Clear List Item and Page number
                     */
                    if (listBookItem != null && listBookItem.getBookDataLists().getBookItemList().size() > 0) {
                        listBookItem.getBookDataLists().getBookItemList().clear();

                    }
                    switch (item) {
                        case 0:
                            //ALL
                            initRecycleGridView();
                            mRecyclerViewsetOnScrollListener();
                            progressBar.setVisibility(View.VISIBLE);
                            spinnerType.setText("ทั้งหมด");
                            cTypeId = 0;
                            mOffset = 0;
                            // With firstTime true, the next reply replaces listBookItem and gets a
                            // fresh adapter rather than being appended.
                            firstTime = true;
                            // The all-books request does not send cTypeId, so setting it to 0 here
                            // mainly steers later sort changes to loadTypeAllBook.
                            loadTypeAllBook(mOffset);
                            break;
                        case 1:
                            //E-book
                            initRecycleGridView();
                            mRecyclerViewsetOnScrollListener();
                            firstTime = true;
                            progressBar.setVisibility(View.VISIBLE);
                            spinnerType.setText("อีบุ๊ค");
                            cTypeId = 1;
                            mOffset = 0;
                            // Types other than 0 go through the request that sends cTypeId.
                            getSortTypeIdText(mOffset);
                            break;
                        case 2:
                            //Media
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
            }

        );
        alertDialogBuilder1.show();
    }

    /**
     * each item click event for Sequence Dialog
     */
    private void setSpinnerSequencee() {
        AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        alertDialogBuilder2.setAdapter(spinnerCategoSortAdapter, new DialogInterface.OnClickListener()

            {
                @Override

                public void onClick(DialogInterface dialogInterface, int item) {
                    // Same stale-reply guard as in the type dialog.
                    mFilterCount++;
                /*
                 * Clear List Item and Page number
                 */
                    if (listBookItem != null && listBookItem.getBookDataLists().getBookItemList().size() > 0) {
                        listBookItem.getBookDataLists().getBookItemList().clear();
                    }
                    switch (item) {
                        case 0:
                            //Alphabetical
                            initRecycleGridView();
                            mRecyclerViewsetOnScrollListener();
                            firstTime = true;
                            progressBar.setVisibility(View.VISIBLE);
                            spinnerSequence.setText("ตัวอักษร");
                            // The three entries send sort ids 1, 5 and 6; only cSortId changes,
                            // and the chosen type stays.
                            cSortId = 1;
                            mOffset = 0;
                            // The loader follows the current type: 0 uses the all-books request, 1
                            // or 2 the typed request.
                            if (cTypeId == 0) {
                                loadTypeAllBook(mOffset);
                            } else {
                                getSortTypeIdText(mOffset);
                            }
                            break;
                        case 1:
                            //Date
                            initRecycleGridView();
                            mRecyclerViewsetOnScrollListener();
                            firstTime = true;
                            progressBar.setVisibility(View.VISIBLE);
                            spinnerSequence.setText("วันที่");
                            cSortId = 5;
                            mOffset = 0;
                            if (cTypeId == 0) {
                                loadTypeAllBook(mOffset);
                            } else {
                                getSortTypeIdText(mOffset);
                            }
                            break;
                        case 2:
                            //popular
                            initRecycleGridView();
                            mRecyclerViewsetOnScrollListener();
                            firstTime = true;
                            progressBar.setVisibility(View.VISIBLE);
                            spinnerSequence.setText("ความนิยม");
                            cSortId = 6;
                            mOffset = 0;
                            if (cTypeId == 0) {
                                loadTypeAllBook(mOffset);
                            } else {
                                getSortTypeIdText(mOffset);
                            }
                            break;
                    }
                }
            }
        );
        alertDialogBuilder2.show();
    }

    /**
     * Sequence Dialog
     */
    @SuppressWarnings("unchecked")
    private void getSort() {
        // Entry order must match the cases in setSpinnerSequencee, since the dialog passes the
        // clicked position as item.
        String mSortID = "ตัวอักษร";
        String mSortDate = "วันที่";
        String mSortPopular = "ความนิยม";
        dateData = new ArrayList<>();
        dateData.add(new SpinnerItem(mSortID));
        dateData.add(new SpinnerItem(mSortDate));
        dateData.add(new SpinnerItem(mSortPopular));
        spinnerCategoSortAdapter = new SpinnerCategoSortAdapter(dateData, this);
    }

    /**
     * Type Dialog
     */
    @SuppressWarnings("unchecked")
    private void getType() {
        // Order matters the same way: positions 0, 1 and 2 map to cTypeId 0, 1 and 2 in
        // setSpinnerType.
        String mTypeAll = "ทั้งหมด";
        String mTypeEbook = "อีบุ๊ค";
        String mTypeMedia = "มีเดีย";
        dateData = new ArrayList<>();
        dateData.add(new SpinnerItem(mTypeAll));
        dateData.add(new SpinnerItem(mTypeEbook));
        dateData.add(new SpinnerItem(mTypeMedia));
        spinnerCategoAdaper = new SpinnerCategoTypeAdaper(dateData, this);
    }


    //cSortId = get Sort Type
    // cTypeId = get Type
    //CatparentId = parent category id
    private void getSortTypeIdText(final int mOffset) {
        // Recorded so scroll loads keep using this request until the type returns to 0.
        mType = "getSortTypeIdText";
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://203.0.113.67:8080/doa_elib/").addConverterFactory(GsonConverterFactory.create()).build();
        SimpleRetrofit simpleRetrofit = retrofit.create(SimpleRetrofit.class);
        // Requests 20 items starting at mOffset for the current type, sort and category.
        Call<ListBookItem> call = simpleRetrofit.loadSortTypeBookCate(cTypeId, cSortId, mOffset, CatparentId, 20);
        // Snapshot of the filter counter at send time, compared when the reply arrives.
        final int filterCount = mFilterCount;
        call.enqueue(new Callback<ListBookItem>() {
            @Override
            public void onResponse(Response<ListBookItem> response) {
                Log.d(TAG, String.valueOf(response.raw()));
                // A filter change since sending means the page belongs to the old filter, so it is
                // dropped without touching the progress bar or the list. Example: a request for
                // offset 20 is in flight, the user picks a sort, the counter goes from 0 to 1, and
                // the reply carrying 0 returns here.
                if (filterCount != mFilterCount) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                if (response.body() != null) {
                    if (response.body().getResponseCode().equals("200")) {
                        // The total number of matching items, not the size of this page.
                        mTotalItemBook = response.body().getBookDataLists().getLength();
                        // Inside the callback, mOffset is the final parameter, so this is the
                        // offset the request was sent with. Only the first page decides whether
                        // the empty-list message shows.
                        if (mOffset == 0) {
                            if (response.body().getBookDataLists().getBookItemList().size() < 1) {
                                textview_content.setVisibility(View.VISIBLE);
                            } else {
                                textview_content.setVisibility(View.GONE);
                            }
                        }
                        // While firstTime is true, the reply becomes the list itself; otherwise
                        // its items are appended one by one to the list the adapter already holds.
                        if (firstTime == true) {
                            listBookItem = response.body();
                        } else {
                            for (int i = 0; i < response.body().getBookDataLists().getBookItemList().size(); i++) {
                                listBookItem.getBookDataLists().getBookItemList().add(response.body().getBookDataLists().getBookItemList().get(i));
                            }
                        }
                        // The adapter is set or refreshed only while the offset is below the
                        // total. Example: with a total of 45, replies for offsets 0, 20 and 40
                        // pass, and a reply for 60 leaves the adapter untouched.
                        if (mOffset < mTotalItemBook) {
                            if (firstTime == true) {
                                firstTime = false;
                                // The adapter receives listBookItem itself, which is why later
                                // appends show up after notifyDataSetChanged.
                                recommendBookReAdapter = new RecommendBookReAdapter(listBookItem, CategoContentActivity.this, CategoContentActivity.this);
                                mRecyclerView.setAdapter(recommendBookReAdapter);
                                Log.d(TAG, "onResponse: ---------------------------------- initRecycleGridView();");
                            } else {
                                firstTime = false;
                                recommendBookReAdapter.notifyDataSetChanged();
                                Log.d(TAG, "onResponse: -------------------notifyDataSetChanged() / Adapter.getItemCount = " + recommendBookReAdapter.getItemCount());
                                // A new scroll listener is installed after each appended page.
                                mRecyclerViewsetOnScrollListener();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A failed request is only logged; the progress bar and the list stay as they
                // were.
                Log.d(TAG, "" + t.getMessage());
            }
        });
    }


    //cSortId = get Sort Type
    //CatparentId = parent category id
    private void loadTypeAllBook(final int mOffset) {
        // Recorded so scroll loads repeat this request until a type other than 0 is chosen.
        mType = "loadTypeAllBook";
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://203.0.113.67:8080/doa_elib/").addConverterFactory(GsonConverterFactory.create()).build();
        SimpleRetrofit simpleRetrofit = retrofit.create(SimpleRetrofit.class);
        // Same paging as getSortTypeIdText but with no type id, so books of every type in the
        // category come back in the current sort order.
        Call<ListBookItem> call = simpleRetrofit.loadTypeAllBookCate(cSortId, mOffset, CatparentId, 20);
        // The reply handling below follows the same counter guard, replace-or-append and
        // offset-below-total rules as getSortTypeIdText.
        final int filterCount = mFilterCount;
        call.enqueue(new Callback<ListBookItem>() {
            @Override
            public void onResponse(Response<ListBookItem> response) {
                Log.d(TAG, String.valueOf(response.raw()));
                if (filterCount != mFilterCount) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                if (response.body() != null) {
                    if (response.body().getResponseCode().equals("200")) {
                        mTotalItemBook = response.body().getBookDataLists().getLength();
                        if (mOffset == 0) {
                            if (response.body().getBookDataLists().getBookItemList().size() < 1) {
                                textview_content.setVisibility(View.VISIBLE);
                            } else {
                                textview_content.setVisibility(View.GONE);
                            }
                        }
                        if (firstTime == true) {
                            listBookItem = response.body();
                        } else {
                            for (int i = 0; i < response.body().getBookDataLists().getBookItemList().size(); i++) {
                                listBookItem.getBookDataLists().getBookItemList().add(response.body().getBookDataLists().getBookItemList().get(i));
                            }
                        }
                        if (mOffset < mTotalItemBook) {
                            if (firstTime == true) {
                                firstTime = false;
                                recommendBookReAdapter = new RecommendBookReAdapter(listBookItem, CategoContentActivity.this, CategoContentActivity.this);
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
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d(TAG, "" + t.getMessage());
            }
        });
    }

    public static boolean isTablet(Context context) {
        // Masks the size bits of screenLayout; large and xlarge are at or above
        // SCREENLAYOUT_SIZE_LARGE and count as tablet, while small and normal do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
