/*
 * Shows a shelf of a user's saved books and media from a local database, as a grid or a list, and
 * opens the chosen item in the matching reader or player. Every reload goes through
 * checkModeContent, which calls openGridShelf or openListShelf according to isGrid. Each of those
 * reads the user id from default preferences, picks a query from isSearch, sortType and sortData,
 * builds a new adapter and attaches new click and long-click handlers. The sort and type dialogs,
 * the search box and its clear icon only change those shared fields and then reload. Two HTTP
 * requests at start-up fill the dialog adapters later, and a long press offers favorite toggling
 * or deletion, each followed by a reload.
 */
package com.example.user.doa.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.artifex.mupdf.viewer.MuPDFCore;
import com.example.user.doa.Adapter.ShelfGridAdapter;
import com.example.user.doa.Adapter.ShelfListAdapter;
import com.example.user.doa.Adapter.SpinnerShelfSortAdapter;
import com.example.user.doa.Adapter.SpinnerShelfTypeAdapter;
import com.example.user.doa.DatabaseShelf;
import com.example.user.doa.Item.DatabaseShelfIem;
import com.example.user.doa.Item.Spinner.SpinnerItem;
import com.example.user.doa.R;
import com.zenvoza.android.easyhttp.EZCallback;
import com.zenvoza.android.easyhttp.EZHttp;
import com.zenvoza.android.easyhttp.EZTask;
import com.lanvitix.epubindi.EpubViewerScreen;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShelfActivity extends FragmentActivity implements View.OnClickListener, View.OnTouchListener {
    private ImageView btn_grid, btn_list;
    private TextView btn_back;
    private GridView mGridView, mListView;
    /**
     * mBookData is the list behind whichever view is visible; it is replaced on every reload, and
     * in grid mode it also holds placeholder items with book id -1.
     */
    private ArrayList<DatabaseShelfIem> mBookData , mBookDataGrid;
    private MuPDFCore core;
    private ShelfListAdapter shelfListAdapter;
    private ShelfGridAdapter shelfGridMobileAdapter;
    private TextView spinnerSequence, spinnerType;
    /**
     * sortData and sortType hold display labels and are compared against the same literals in the
     * query selection, so the labels set in the dialogs must match them exactly.
     */
    private String sortData = "วันที่",sortType="ทั่งหมด",favorite_btn;
    private ArrayList<SpinnerItem> dateData ;
    private SpinnerShelfTypeAdapter spinnerShelfTypeAdapter;
    private SpinnerShelfSortAdapter spinnerShelfSortAdapter;
    /**
     * isGrid selects which loader checkModeContent calls; isSearch makes a reload use the search
     * query instead of the type and sort filters.
     */
    private Boolean isGrid = true, isSearch = false;
    private EditText search_box;
    private String editSearch,user_id;
    private double rowCount;
    private TextView text_dowload,text_txt;
    private DatabaseShelfIem databaseShelfIem;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initializeLayout must run after setContentView, because it looks up views from this
        // layout, and before the column count is set on mGridView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_shelf);
        // Keeps the keyboard hidden when the screen opens and pans the window rather than resizing
        // it when the search box takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initializeLayout();

        // Large and extra-large screens get four columns, others two; openGridShelf pads with the
        // same isTablet test, so the column count and the padding stay in step.
        if (isTablet(ShelfActivity.this)){
            mGridView.setNumColumns(4);
        }
        else{
            mGridView.setNumColumns(2);
        }
        // The filter fields are set here, before the first load, so the first query sorts by date
        // over all types.
        sortData = "วันที่";
        sortType = "ทั้งหมด";
        // The shelf is shown from the local database at once; the two requests below only fill the
        // dialog adapters once their responses arrive.
        openGridShelf(isSearch);
        getSort();
        getType();
    }

    private void initializeLayout() {
        btn_grid = (ImageView) findViewById(R.id.btn_grid);
        btn_list = (ImageView) findViewById(R.id.btn_list);
        btn_back = (TextView) findViewById(R.id.btn_back);
        search_box = (EditText) findViewById(R.id.search_box);
        spinnerType = (TextView) findViewById(R.id.spinnerType);
        spinnerSequence = (TextView) findViewById(R.id.spinnerSequence);
        mListView = (GridView) findViewById(R.id.gridview_list);
        mGridView = (GridView) findViewById(R.id.book_gridview);
        btn_back.setOnClickListener(this);
        btn_grid.setOnClickListener(this);
        btn_list.setOnClickListener(this);
        // Touches on the search box are routed to onTouch, which detects taps on its right-hand
        // clear icon.
        search_box.setOnTouchListener(this);
        spinnerType.setOnClickListener(this);
        spinnerSequence.setOnClickListener(this);

        rowCount = Math.ceil((double)mGridView.getCount()/(double)mGridView.getNumColumns());
        Log.d("Testup", "aaaaaaaaaaaaa : " + rowCount);

        search_box.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Any editor action, not just a search key, reaches this listener; a non-empty box
                // turns search mode on and an empty one turns it off before the reload.
                if(search_box.getText().toString().length()>0){
                    isSearch = true;
                }else{
                    isSearch = false;
                }
                checkModeContent();
                InputMethodManager inputManager = (InputMethodManager) ShelfActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard using the window token of whichever view currently has focus.
                inputManager.hideSoftInputFromWindow(ShelfActivity.this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_grid:
                // The icon pair shows which mode is active; each button swaps both icons, then
                // reloads in its mode and keeps any current search.
                btn_grid.setImageResource(R.mipmap.icon_shelf_grid);
                btn_list.setImageResource(R.mipmap.icon_shelf_list1);
                isGrid = true;
                openGridShelf(isSearch);
                break;
            case R.id.btn_list:
                btn_grid.setImageResource(R.mipmap.icon_shelf_grid1);
                btn_list.setImageResource(R.mipmap.icon_shelf_list);
                isGrid = false;
                openListShelf(isSearch);
                break;
            case R.id.spinnerSequence:
                setSpinnerSequencee();
                break;
            case R.id.spinnerType:
                setSpinnerType();
                break;
        }
    }

    private void setSpinnerType(){
        AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        // The adapter is built only in getType's response callback, so the dialog shows the
        // server's labels only after that request has finished.
        alertDialogBuilder1.setAdapter(spinnerShelfTypeAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Dialog positions follow the order in which getType adds its items: 0 for all, 1
                // for ebooks, 2 for media. The label shown in the header is fixed here and does
                // not come from the server text.
                switch (i) {
                    case 0:
                        // Choosing a filter turns search mode off, so the reload uses the filter
                        // even though any text stays in the search box.
                        isSearch = false;
                        spinnerType.setText("ทั้งหมด");
                        sortType = "ทั้งหมด";
                        checkModeContent();
                        break;
                    case 1:
                        isSearch = false;
                        spinnerType.setText("อีบุ๊ค");
                        sortType = "อีบุ๊ค";

                        checkModeContent();
                        break;
                    case 2:
                        isSearch = false;
                        spinnerType.setText("มีเดีย");
                        sortType = "มีเดีย";
                        checkModeContent();
                        break;
                }
            }
        });
        alertDialogBuilder1.show();
    }

    private void setSpinnerSequencee(){
        AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        // The adapter is built in getSort's callback; position 0 comes from response key "1",
        // which maps to the first label here, and position 1 from key "5", which maps to the date
        // label.
        alertDialogBuilder2.setAdapter(spinnerShelfSortAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        isSearch = false;
                        spinnerSequence.setText("ตัวอักษร");
                        sortData = "ตัวอักษร";
                        checkModeContent();
                        break;
                    case 1:
                        isSearch = false;
                        spinnerSequence.setText("วันที่");
                        sortData = "วันที่";

                        checkModeContent();
                        break;
                }
            }
        });
        alertDialogBuilder2.show();
    }
    
    /**
     * Single reload point used after every change to the search, filter, sort or data, so the
     * visible mode is refreshed with the current field values.
     */
    public void checkModeContent(){
        if(isGrid){
            openGridShelf(isSearch);
        }else{
            openListShelf(isSearch);
        }
    }

    public void openListShelf(boolean isSearch){
        isGrid = false;
        mListView.setVisibility(View.VISIBLE);
        mGridView.setVisibility(View.GONE);

        // The user id is read fresh on each load and falls back to an empty string when none is
        // stored; the favorite action later parses it with Integer.parseInt, which throws on a
        // non-numeric value.
        user_id = PreferenceManager.getDefaultSharedPreferences(ShelfActivity.this).getString("userID", "");
        Log.i("TestUp", "user : " + user_id);


        DatabaseShelf databaseShelf = new DatabaseShelf(ShelfActivity.this);

        // Search takes priority and ignores the type and sort fields; otherwise the all-types
        // label uses the sort-only query, and any other type label uses the query that also
        // filters by type.
        if(isSearch){
            mBookData = databaseShelf.getSearch(user_id, search_box.getText().toString());
        }
        else if (sortType.equals("ทั้งหมด")){
            mBookData = databaseShelf.getSortByAll(user_id, sortData);
        }else{
            mBookData = databaseShelf.getSortTypeDateText(user_id,sortData,sortType);
        }

        // A new adapter is created over the freshly queried list on every load; the list view
        // never gets placeholder items, unlike the grid.
        shelfListAdapter = new ShelfListAdapter(mBookData, ShelfActivity.this);
        mListView.setAdapter(shelfListAdapter);
        shelfListAdapter.notifyDataSetChanged();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Items with book id -1 are the grid's placeholders and open nothing; the same
                // guard is kept here, where the list normally holds only real rows.
                if (mBookData.get(i).getBookcId() != -1){
                    openBook(i);
                }
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The long-press dialog is built only for real items. Its negative button label
                // depends on the current flag, so a favorite item offers unfavorite and any other
                // item offers favorite.
                if (mBookData.get(i).getBookcId() != -1) {
                    if (mBookData.get(i).getIsFavorite() == 0) {
                        favorite_btn = "favorite";
                    } else {
                        favorite_btn = "unfavorite";
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(ShelfActivity.this, R.style.AlertDialogCustom);
                    builder.setTitle("แจ้งเตือน");
                    builder.setMessage("จัดการสื่ออิเล็กทรอนิกส์");
                    builder.setNegativeButton(favorite_btn, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            Log.i("TestUp", "getBookcId() :" + mBookData.get(i).getBookcId());
                            Log.i("TestUp", "getBookcTypeId() :" + mBookData.get(i).getBookcTypeId());

                            // The flag written is the inverse of the current one, so a flag of 1
                            // becomes 0 and a flag of 0 becomes 1.
                            if (mBookData.get(i).getIsFavorite() == 1) {
                                DatabaseShelf databaseShelf = new DatabaseShelf(ShelfActivity.this);
                                databaseShelf.UpdateDataFavorite(Integer.parseInt(user_id), mBookData.get(i).getBookcId(), mBookData.get(i).getBookcTypeId(), 0);
                            } else {
                                DatabaseShelf databaseShelf = new DatabaseShelf(ShelfActivity.this);
                                databaseShelf.UpdateDataFavorite(Integer.parseInt(user_id), mBookData.get(i).getBookcId(), mBookData.get(i).getBookcTypeId(), 1);
                            }
                            // reload with the current search, filter and sort
                            checkModeContent();
                        }
                    });

                    builder.setNeutralButton("ลบ", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            DatabaseShelf databaseShelf = new DatabaseShelf(ShelfActivity.this);
                            // Deletion uses the row id from getId, not the book id that the
                            // favorite update uses.
                            databaseShelf.DeleteBook(mBookData.get(i).getId());
                            checkModeContent();

                        }
                    });

                    builder.setPositiveButton("ยกเลิก", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {

                        }
                    });
                    builder.create();
                    builder.show();
                }
                // Returning true consumes the long press, so no item click follows it, even on a
                // placeholder.
                return true;
            }
        });

    }

    public void openGridShelf(boolean isSearch){
        isGrid = true;
        mListView.setVisibility(View.GONE);
        mGridView.setVisibility(View.VISIBLE);

        user_id = PreferenceManager.getDefaultSharedPreferences(ShelfActivity.this).getString("userID", "");
        Log.i("TestUp", "user : " + user_id);


        DatabaseShelf databaseShelf = new DatabaseShelf(ShelfActivity.this);

        if(isSearch){
            mBookData = databaseShelf.getSearch(user_id, search_box.getText().toString());
        }
        else if (sortType.equals("ทั้งหมด")){
            mBookData = databaseShelf.getSortByAll(user_id, sortData);
        }else{
            mBookData = databaseShelf.getSortTypeDateText(user_id,sortData,sortType);
        }


        // One shared placeholder with book id -1 is used; the same object may be added several
        // times, and the click guards skip it by that id.
        databaseShelfIem = new DatabaseShelfIem(-1,"");

        // pad the last row with empty shelf slots
        if(isTablet(ShelfActivity.this)){
            // The padding is appended to mBookData after the adapter is built over it and before
            // the adapter is attached, so the last grid row is filled with empty shelf slots.
            shelfGridMobileAdapter = new ShelfGridAdapter(mBookData, ShelfActivity.this,4);

            // 4 - size % 4 is the number of slots needed to fill the last row of four. For 5
            // items, 5 % 4 = 1 gives 3 and three placeholders make 8; for 8 items or 0 items the
            // result is 4, which falls through to the no-padding branch.
            if(4 - mBookData.size()%4 == 1){
                mBookData.add(databaseShelfIem);
            }
            else if(4 - mBookData.size()%4 == 2){
                mBookData.add(databaseShelfIem);
                mBookData.add(databaseShelfIem);
            }
            else if(4 - mBookData.size()%4 == 3){
                mBookData.add(databaseShelfIem);
                mBookData.add(databaseShelfIem);
                mBookData.add(databaseShelfIem);
            }
            else{
                Log.i("TestUp", "Not Add shelf");
            }
        }
        else{
            shelfGridMobileAdapter = new ShelfGridAdapter(mBookData, ShelfActivity.this,2);
            // For two columns, an even size gives 2 - 0 = 2 and no padding; an odd size, such as
            // 3, gives 1 and one placeholder makes 4.
            if(2 - mBookData.size()%2 == 2){
                Log.i("TestUp", "Not Add shelf");
            }
            else{
                mBookData.add(databaseShelfIem);
            }
        }

        // Attaching the adapter after padding means the grid sees the padded count from the start.
        mGridView.setAdapter(shelfGridMobileAdapter);
        shelfGridMobileAdapter.notifyDataSetChanged();

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (mBookData.get(i).getBookcId() != -1){
                    openBook(i);
                }
            }
        });

        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Placeholders get no dialog; for real items, the favorite and delete actions
                // below work the same way as in the list view.
                if (mBookData.get(i).getBookcId() != -1) {
                    if (mBookData.get(i).getIsFavorite() == 0) {
                        favorite_btn = "favorite";
                    } else {
                        favorite_btn = "unfavorite";
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(ShelfActivity.this, R.style.AlertDialogCustom);
                    builder.setTitle("แจ้งเตือน");
                    builder.setMessage("จัดการสื่ออิเล็กทรอนิกส์");
                    builder.setNegativeButton(favorite_btn, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            Log.i("TestUp", "getBookcId() :" + mBookData.get(i).getBookcId());
                            Log.i("TestUp", "getBookcTypeId() :" + mBookData.get(i).getBookcTypeId());

                            if (mBookData.get(i).getIsFavorite() == 1) {
                                DatabaseShelf databaseShelf = new DatabaseShelf(ShelfActivity.this);
                                databaseShelf.UpdateDataFavorite(Integer.parseInt(user_id), mBookData.get(i).getBookcId(), mBookData.get(i).getBookcTypeId(), 0);
                            } else {
                                DatabaseShelf databaseShelf = new DatabaseShelf(ShelfActivity.this);
                                databaseShelf.UpdateDataFavorite(Integer.parseInt(user_id), mBookData.get(i).getBookcId(), mBookData.get(i).getBookcTypeId(), 1);
                            }
                            // reload with the current search, filter, sort and column count
                            checkModeContent();
                        }

                    });

                    builder.setNeutralButton("ลบ", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            DatabaseShelf databaseShelf = new DatabaseShelf(ShelfActivity.this);
                            databaseShelf.DeleteBook(mBookData.get(i).getId());
                            checkModeContent();
                        }
                    });

                    builder.setPositiveButton("ยกเลิก", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {

                        }
                    });
                    builder.create();
                    builder.show();
                }
                return true;
            }
        });

    }

    private void getSort() {
        // The response's data object must contain keys "1" and "5". Any JSON error is only printed
        // and leaves the sort adapter unset; a network failure is only logged.
        EZHttp.getInstance().get("http://203.0.113.10:8080/doa_elib/contentApi/getSort.do?os=2", new EZCallback() {
            @Override
            public void onStarted(EZTask ezTask) {
            }
            @Override
            public void onFailed(EZTask ezTask) {
                Log.e("Error Connect http ", "Failed");
            }
            @Override
            public void onFinished(EZTask ezTask, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                    String mSortText = jsonObject1.getString("1");
                    String mSortDate = jsonObject1.getString("5");

                    // dateData is shared with getType, but each callback assigns a new list before
                    // building its adapter, so the two adapters never share a list whichever
                    // response arrives first.
                    dateData = new ArrayList<>();
                    dateData.add(new SpinnerItem(mSortText));
                    dateData.add(new SpinnerItem(mSortDate));
                    spinnerShelfSortAdapter = new SpinnerShelfSortAdapter(dateData, ShelfActivity.this);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getType() {
        EZHttp.getInstance().get("http://203.0.113.10:8080/doa_elib/contentApi/getType.do?os=2", new EZCallback() {
            @Override
            public void onStarted(EZTask ezTask) {
            }

            @Override
            public void onFailed(EZTask ezTask) {
                Log.e("Error Connect http ", "Failed");
            }

            @Override
            public void onFinished(EZTask ezTask, String response) {
                try {//0=ทั้งหมด,1= ebook,2=media
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                    // All three keys must be present; a missing key throws JSONException, which is
                    // printed and leaves the type adapter unset.
                    String mTypeAll = jsonObject1.getString("0");
                    String mTypeEbook = jsonObject1.getString("1");
                    String mTypeMedia = jsonObject1.getString("2");

                    // Items are added in the order that setSpinnerType's positions expect, so this
                    // order must not change.
                    dateData = new ArrayList<>();
                    dateData.add(new SpinnerItem(mTypeAll));
                    dateData.add(new SpinnerItem(mTypeEbook));
                    dateData.add(new SpinnerItem(mTypeMedia));

                    spinnerShelfTypeAdapter = new SpinnerShelfTypeAdapter(dateData, ShelfActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // getCompoundDrawables returns left, top, right and bottom drawables in that order, so
        // index 2 is the clear icon at the right of the box.
        final int DRAWABLE_RIGHT = 2;
        boolean handled = false;
        // Only the finger-up event is tested, so a tap clears the box once rather than on every
        // move.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // The raw screen x is compared against the box's right edge minus the icon width. For
            // a right edge of 1000 and an icon 60 wide, a release at x 940 or more clears the box,
            // turns search off and reloads.
            if (motionEvent.getRawX() >= (search_box.getRight() - search_box.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                search_box.setText("");
                isSearch = false;
                checkModeContent();
                handled = true;
            }
        }
        // Returning false for touches outside the icon lets the box keep its normal focus and
        // cursor handling.
        return handled;
    }

    private void openBook (int position) {
        // The sub-type string selects the viewer: "2" or "3" opens the epub reader, "4" the in-app
        // video player, "5" an external viewer, and any other value the PDF activity.
        if(mBookData.get(position).getBookcSubTypeId().equals("2") || mBookData.get(position).getBookcSubTypeId().equals("3")){ //ePub
            // The epub reader is given the stored local path; the user id and book id are passed
            // as strings.
            openEpub(ShelfActivity.this, mBookData.get(position).getBookPath(), String.valueOf(mBookData.get(position).getUserId()), String.valueOf(mBookData.get(position).getBookcId()));

        }else if (mBookData.get(position).getBookcSubTypeId().equals("4")) {//videos
            Intent intent = new Intent(ShelfActivity.this, VideoViewActivity.class);
            intent.putExtra("URL", mBookData.get(position).getBookURL());
            startActivity(intent);

        } else if (mBookData.get(position).getBookcSubTypeId().equals("5")) {
            // The item URL is offered to any installed app that handles a view intent, through a
            // chooser titled "Open With".
            Intent yt_play = new Intent(Intent.ACTION_VIEW, Uri.parse(mBookData.get(position).getBookURL()));
            Intent chooser = Intent.createChooser(yt_play, "Open With");

            // The chooser starts only if some activity resolves the view intent; otherwise the tap
            // does nothing.
            if (yt_play.resolveActivity(getPackageManager()) != null) {
                startActivity(chooser);
            }
        } else{ //Pdf
            Intent intent = new Intent(ShelfActivity.this, PdfFlipActivity.class);
            // The PDF activity gets the book id, its name and the local path under the keys "cId",
            // "cName" and "URL".
            intent.putExtra("cId", mBookData.get(position).getBookcId());
            intent.putExtra("cName", mBookData.get(position).getBookcName());
            intent.putExtra("URL",mBookData.get(position).getBookPath());
            startActivity(intent);
        }
    }
    
    public static boolean isTablet(Context context) {
        // The masked screen size is compared against the large size class, so both large and
        // extra-large layouts count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public void openEpub(Context context, String destination_file, String userId, String contentId){
        File f = new File(destination_file);
        // The reader key is the file name without its extension. For example,
        // ".../12-1.epub" gives "12-1", so each book keeps its own content and bookmarks.
        String bookId = f.getName().replaceFirst("\\.[^.]*$", "");

        Intent openReaderIntent = new Intent(context, EpubViewerScreen.class);
        // The owner key is always "1", so entries in the reader are told apart only by the
        // file-name id.
        openReaderIntent.putExtra("KEY_OWNER_UNIQUE", "1");
        openReaderIntent.putExtra("KEY_CONTENT_UNIQUE", bookId);
        openReaderIntent.putExtra("KEY_CONTENT_PATH", destination_file);
        // The path is passed as a plain file path, and KEY_IS_BASE64 is set to false to say so.
        openReaderIntent.putExtra("KEY_IS_BASE64", false);
        context.startActivity(openReaderIntent);
    }
}
