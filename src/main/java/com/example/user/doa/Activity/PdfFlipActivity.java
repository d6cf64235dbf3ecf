/*
 * Shows a PDF opened with MuPDF in a page viewer. Around it are a top menu bar, a horizontal
 * thumbnail strip along the bottom, a grid overlay that lists either every page or the bookmarked
 * ones, a bookmark marker, text search and a brightness dialog. onCreate reads the file URL and
 * numeric id from the intent extras, opens and unlocks the document, builds the views through
 * initial() and only then creates the viewer. Bookmarks are kept by page index in a
 * BookmarkManager keyed on that id. When portrait is false, displayed indices pass through
 * getPortraitIndex and requested pages through getLandscapeIndex. The single core is shared by the
 * viewer, both thumbnail adapters and the search task, and onDestroy releases it.
 */
package com.example.user.doa.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.artifex.mupdf.viewer.MuPDFCore;
import com.artifex.mupdf.viewer.PageAdapter;
import com.artifex.mupdf.viewer.SearchTask;
import com.artifex.mupdf.viewer.SearchTaskResult;
import com.example.user.doa.Pdf.AnimationAdder;
import com.example.user.doa.Pdf.BookmarkManager;
import com.example.user.doa.Pdf.CurlPageChangeListener;
import com.example.user.doa.Pdf.IOnPageChangeListener;
import com.example.user.doa.Pdf.MuPDFReaderView;
import com.example.user.doa.Pdf.SimpleAdapter;
import com.example.user.doa.R;

import java.io.UnsupportedEncodingException;

/**
 * Handles clicks for every menu button and is the page-change listener given to the viewer; it is
 * also passed to the thumbnail adapters.
 */
public class PdfFlipActivity extends Activity implements View.OnClickListener, IOnPageChangeListener, CurlPageChangeListener {

    private RelativeLayout container;
    private RelativeLayout mainLayout;
    /**
     * The opened document, shared by the viewer, the thumbnail adapters and the search task; it is
     * set to null when the document has no pages and after onDestroy releases it.
     */
    private MuPDFCore core;
    PointF bookSize = new PointF();
    private static final String TAG = "PdfFlipActivity";
    private static final String FILE_PATH = "filepath";
    private static final String SAMPLE_FILE = "sample.pdf";
    private static final String PASSWORD = "password";
    private SearchTask mSearchTask;

    Activity activity;
    private String url;
    /**
     * Static, so it holds the most recently created instance; it is assigned at the start of
     * onCreate, before the BookmarkManager is built with it.
     */
    private static Context context;
    private Boolean isBookmark = false;
    private MuPDFReaderView mDocView;
    private ImageView imageView_bookmark;

    private RelativeLayout menu_bar, menu_bar_r;
    private TextView textview_titile, textview_titile_r;
    private ImageView btn_setting, btn_grid_page, btn_all_bookmark, btn_close, btn_bookmark, btn_home;
    private RecyclerView recycler_grid, recycler_list;
    private String cName;
    /**
     * Numeric id from the intent; its decimal text keys the BookmarkManager and, Base64-encoded,
     * is the document password.
     */
    private long cId;

    PageAdapter muPDFPageAdapter;

    /**
     * When true, viewer indices are used as page numbers directly; when false, each displayed
     * index is mapped with getPortraitIndex for bookmarks and incoming page numbers with
     * getLandscapeIndex.
     */
    public boolean portrait = true;

    BookmarkManager bookmarkManager;

    private static final String SEARCH_TEXT = "text";

    float divider = 4.5f;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf);

        context = this;
        activity = this;

        Bundle extras = getIntent().getExtras();

        if (!extras.equals("")) {
            url = extras.getString("URL");
            cId = extras.getInt("cId");
            cName = extras.getString("cName");
            Log.i(TAG, "URL : " + url);
        }


        bookmarkManager = new BookmarkManager(context,cId+"");
        // The URL is percent-decoded before being used as a file path; openFile also stores the
        // result in core and returns null if MuPDF cannot open it.
        core = openFile(Uri.decode(url));

        // The password is the Base64 form of the id text; Base64.DEFAULT ends it with a newline,
        // which is removed before authenticating.
        String pass = encodeWithBase64(cId+"");

        if (core != null && core.needsPassword()) {
            core.authenticatePassword(pass.replace("\n", ""));
        }
        // A document with no pages is treated like one that failed to open, so no viewer is built
        // below.
        if (core != null && core.countPages() == 0) {
            core = null;
        }
        if (core == null || core.countPages() == 0
                || core.countPages() == -1) {
            Log.e(TAG, "Document Not Opening");

        }
        if (core != null) {

            int mPageNumber = 0;
            // After a configuration change, the page index from onRetainNonConfigurationInstance
            // comes back here so the viewer reopens on the same page; otherwise it starts at page
            // 0.
            if (getLastNonConfigurationInstance() != null) {
                mPageNumber = (Integer) getLastNonConfigurationInstance();
            }
            bookSize = core.getPageSize(0);
            // initial must run before the viewer is built, because the overridden onMoveToChild
            // below reads recycler_grid and menu_bar_r.
            initial();
            // Each time the viewer settles on a page, it refreshes the bookmark marker for that
            // page and closes the grid overlay if it is open; the core check stops this from
            // running after onDestroy has cleared core.
            mDocView = new MuPDFReaderView(this) {

                @Override
                protected void onMoveToChild(int i) {

                    if (core != null) {
                        super.onMoveToChild(i);
                        if (portrait) {
                            imageView_bookmark.setVisibility(bookmarkManager.isBookmark(mDocView.getDisplayedViewIndex()) ? View.VISIBLE : View.GONE);
                        } else {
                            imageView_bookmark.setVisibility(bookmarkManager.isBookmark(getPortraitIndex(mDocView.getDisplayedViewIndex())) ? View.VISIBLE : View.GONE);
                        }
                        if (recycler_grid.getVisibility() == View.VISIBLE) {
                            recycler_grid.setVisibility(View.GONE);
                            menu_bar_r.setVisibility(View.GONE);
                        }

                    }

                }
            };
            mDocView.setPageChangeListener(this);

            muPDFPageAdapter = new PageAdapter(this, core);
            mDocView.setAdapter( muPDFPageAdapter);
            // Looked up before the first setDisplayedViewIndex so the page callbacks can already
            // use it.
            imageView_bookmark = (ImageView) findViewById(R.id.imageView_bookmark);
            mDocView.setDisplayedViewIndex(mPageNumber);

            imageView_bookmark.setVisibility(bookmarkManager.isBookmark(mDocView.getDisplayedViewIndex())?View.VISIBLE:View.GONE);

            container.addView(mDocView);
        }
        // On a hit, the result is stored with SearchTaskResult.set, the viewer jumps to its page
        // and rebuilds its children so the match is drawn; search() reads that stored result to
        // continue from it.
        mSearchTask = new SearchTask(this, core) {
            @Override
            protected void onTextFound(SearchTaskResult result) {
                SearchTaskResult.set(result);
                // Ask the ReaderView to move to the resulting page
                mDocView.setDisplayedViewIndex(result.pageNumber);
                // Make the ReaderView act on the change to SearchTaskResult
                // via overridden onChildSetup method.
                mDocView.resetupChildren();

            }
        };

    }


    /**
     * Finds the menu and list views, wires every button to onClick, and attaches thumbnail
     * adapters over the same core to the bottom strip and the grid. It sets the title from cName
     * and finishes with the menu bar and strip shown with their entry animations.
     */
    private void initial() {
        container = (RelativeLayout) findViewById(R.id.container1);

        menu_bar = (RelativeLayout) findViewById(R.id.RelativeLayout_menu);
        menu_bar_r = (RelativeLayout) findViewById(R.id.RelativeLayout_menu_r);
        btn_setting = (ImageView) findViewById(R.id.btn_setting);
        btn_grid_page = (ImageView) findViewById(R.id.btn_gird_page);
        btn_all_bookmark = (ImageView) findViewById(R.id.btn_gird_bookmark);
        btn_bookmark = (ImageView) findViewById(R.id.btn_bookmark);
        btn_home = (ImageView) findViewById(R.id.btn_home);
        textview_titile = (TextView) findViewById(R.id.textview_titile);
        textview_titile_r = (TextView) findViewById(R.id.textview_titile_r);
        btn_close = (ImageView) findViewById(R.id.btn_close);
        recycler_grid = (RecyclerView) findViewById(R.id.recycler_grid);
        recycler_list = (RecyclerView) findViewById(R.id.recycler_list);

        btn_close.setOnClickListener(this);
        menu_bar.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
        btn_grid_page.setOnClickListener(this);
        btn_all_bookmark.setOnClickListener(this);
        btn_bookmark.setOnClickListener(this);
        btn_home.setOnClickListener(this);

        // Setup the layout manager
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recycler_list.setLayoutManager(layoutManager);
        recycler_list.setAdapter(new SimpleAdapter(core, this, R.layout.view_item_so_simple));

        textview_titile.setText(cName);

        setRecyclerGrid();
        showMenuBar();
        showRycycle();
    }


    /**
     * The column count is fixed here, but the grid adapter is replaced each time the grid is
     * opened from the menu.
     */
    private void setRecyclerGrid() {
        // Four columns on tablets, two on phones
        if (isTablet(this)) {
            recycler_grid.setLayoutManager(new GridLayoutManager(this, 4));
        } else {
            recycler_grid.setLayoutManager(new GridLayoutManager(this, 2));
        }
        recycler_grid.setAdapter(new SimpleAdapter(core, this, R.layout.view_item_so_simple_grid));

    }

    /**
     * The show and hide helpers set the final visibility first and then play the matching R.anim
     * animation on the view; hideMenuBar and hideRycycle do the same with the closing animations.
     */
    private void showMenuBar() {
        menu_bar.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.move_show_menu);
        menu_bar.startAnimation(animation);

    }

    private void hideMenuBar() {
        menu_bar.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.move_close_menu);
        menu_bar.startAnimation(animation);

    }


    private void showRycycle() {
        recycler_list.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.move_show_recycle);
        recycler_list.startAnimation(animation);

    }

    private void hideRycycle() {
        recycler_list.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.move_close_recycle);
        recycler_list.startAnimation(animation);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_setting:
                CustomDialog customDialog = new CustomDialog(this);
                customDialog.show();
                break;
            // Replaces the strip and top bar with the full-page grid and its own title bar;
            // btn_close reverses these steps.
            case R.id.btn_gird_page:
                textview_titile_r.setText("รายการสารบัญ");
                recycler_grid.setVisibility(View.VISIBLE);
                recycler_grid.setAdapter(new SimpleAdapter(core, this, R.layout.view_item_so_simple_grid));
                hideRycycle();
                hideMenuBar();
                menu_bar_r.setVisibility(View.VISIBLE);
                break;

            // Same as the page grid, except the adapter gets only the page indices from
            // bookmarkManager.getBookmarks().
            case R.id.btn_gird_bookmark:
                textview_titile_r.setText("รายการบุ๊คมาร์ค");
                recycler_grid.setVisibility(View.VISIBLE);
                recycler_grid.setAdapter(new SimpleAdapter(core, this, R.layout.view_item_so_simple_grid, bookmarkManager.getBookmarks()));
                hideRycycle();
                hideMenuBar();
                menu_bar_r.setVisibility(View.VISIBLE);
                break;


            // Toggles the bookmark of the current page: an existing bookmark is removed and the
            // marker hidden, otherwise one is added and the marker shown. In landscape the stored
            // index goes through getPortraitIndex, so displayed index 3 is saved as page 6.
            case R.id.btn_bookmark:
                if (bookmarkManager != null) {
                    if (bookmarkManager.isBookmark(mDocView.getDisplayedViewIndex())) {
                        isBookmark = false;
                        imageView_bookmark.setVisibility(View.GONE);
                        if (portrait) {
                            bookmarkManager.deleteBookmark(mDocView.getDisplayedViewIndex());
                        } else {
                            bookmarkManager.deleteBookmark(getPortraitIndex(mDocView.getDisplayedViewIndex()));
                        }

                    } else {
                        isBookmark = true;
                        imageView_bookmark.setVisibility(View.VISIBLE);
                        if (portrait) {
                            bookmarkManager.addBookmark(mDocView.getDisplayedViewIndex());
                        } else {
                            bookmarkManager.addBookmark(getPortraitIndex(mDocView.getDisplayedViewIndex()));
                        }
                    }
                }
                break;

            case R.id.btn_home:
                finish();
                break;

            // Closes the grid overlay and brings back the top bar and the thumbnail strip.
            case R.id.btn_close:
                Log.i(TAG, "btn_close ");
                showMenuBar();
                menu_bar_r.setVisibility(View.GONE);
                recycler_grid.setVisibility(View.GONE);
                showRycycle();
                break;


        }
    }



    /**
     * Called by the viewer to toggle the menus, with the current visibility of menu_bar deciding
     * the direction. The marker is hidden along with the menus and recomputed for the displayed
     * page when they come back.
     */
    @Override
    public void onMenuCall() {
        if (menu_bar.getVisibility() == View.VISIBLE) {
            AnimationAdder.moveOutBot(recycler_list);
            AnimationAdder.moveOutTop(menu_bar);
            imageView_bookmark.setVisibility(View.GONE);
        } else {
            AnimationAdder.moveInBot(recycler_list);
            AnimationAdder.moveInTop(menu_bar);
            if (portrait) {
                imageView_bookmark.setVisibility(bookmarkManager.isBookmark(mDocView.getDisplayedViewIndex()) ? View.VISIBLE : View.GONE);
            } else {
                imageView_bookmark.setVisibility(bookmarkManager.isBookmark(getPortraitIndex(mDocView.getDisplayedViewIndex())) ? View.VISIBLE : View.GONE);
            }

        }
    }


    /**
     * Keeps the thumbnail strip in step with the page the viewer reached.
     */
    @Override
    public void onBookmarkCheck(int page) {

        recycler_list.scrollToPosition(page);

        // runOnUiThread runs the update at once when already on the UI thread and posts it
        // otherwise, so the view change happens on the UI thread whichever thread calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (portrait) {
                    imageView_bookmark.setVisibility(bookmarkManager.isBookmark(mDocView.getDisplayedViewIndex()) ? View.VISIBLE : View.GONE);
                } else {
                    imageView_bookmark.setVisibility(bookmarkManager.isBookmark(getPortraitIndex(mDocView.getDisplayedViewIndex())) ? View.VISIBLE : View.GONE);
                }
            }


        });

    }

    @Override
    public void onItemClick(int page) {

    }


    /**
     * direction is passed to SearchTask unchanged. The search starts from the displayed page, and
     * the page of the previous hit, or -1 when there is none, lets SearchTask continue from that
     * hit.
     */
    public void search(int direction, String text) {
        int displayPage = mDocView.getDisplayedViewIndex();
        SearchTaskResult r = SearchTaskResult.get();
        int searchPage = r != null ? r.pageNumber : -1;
        mSearchTask.go(text, direction, displayPage, searchPage);
    }

    /**
     * Opens a document from memory. Like openFile, it also stores the result in core, and any
     * exception from MuPDF is logged and turned into a null result.
     */
    private MuPDFCore openBuffer(byte buffer[]) {
        System.out.println("Trying to open byte buffer");
        try {
            this.core = new MuPDFCore(buffer, null);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        }
        return this.core;
    }

    /**
     * Assigns core as a side effect as well as returning it, and returns null when MuPDF throws.
     */
    private MuPDFCore openFile(String path) {
        try {
            core = new MuPDFCore(path);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        }
        return core;
    }

    /**
     * The native document is released before the activity is torn down, and core is cleared so the
     * viewer's onMoveToChild check skips any later call.
     */
    @Override
    public void onDestroy() {
        if (core != null)
            core.onDestroy();
        core = null;
        super.onDestroy();
    }

    /**
     * Stops any search still in progress when the activity leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mSearchTask != null)
            mSearchTask.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Hands the displayed index to the next instance across a configuration change, where onCreate
     * reads it back with getLastNonConfigurationInstance; returns null when no viewer was built.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        return mDocView == null ? null : mDocView.getDisplayedViewIndex();
    }

    /**
     * Encodes the UTF-8 bytes of text in Base64; UTF-8 is always available, so the catch is not
     * reached in practice. Base64.DEFAULT adds a line break at the end, so the id text "12" gives
     * "MTI=" followed by a newline, which onCreate strips.
     */
    private static String encodeWithBase64(String text) {
        byte[] data = null;
        try {
            data = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // Convert to Base64 text
        String result = Base64.encodeToString(data, Base64.DEFAULT);
        return result;
    }


    /**
     * Settings dialog with no title and a transparent window background; its seek bar changes the
     * brightness of the activity's window, not the dialog's.
     */
    class CustomDialog extends Dialog {

        public CustomDialog(Context context) {
            super(context);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_setting);
            Window window = getWindow();

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Seek bar sets the screen brightness of the activity
            SeekBar brightness = (SeekBar) findViewById(R.id.pdfviewer_audio_seekbar);
            brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    WindowManager.LayoutParams lp2 = activity.getWindow().getAttributes();
                    // Progress is divided by 100 to get the brightness fraction the window uses,
                    // so a progress of 50 gives 0.5.
                    lp2.screenBrightness = progress / 100.0f;
                    activity.getWindow().setAttributes(lp2);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });


        }

    }

    /**
     * Keeps only the size bits of screenLayout and compares them with LARGE, so large and
     * extra-large screens count as tablets and small and normal ones do not.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }





    /**
     * Maps a portrait page index to the spread shown in landscape. An odd page n goes to (n + 1) /
     * 2 and an even page to n / 2, so pages 1 and 2 share spread 1 and pages 3 and 4 share spread
     * 2; zero and negative values are returned unchanged.
     */
    private int getLandscapeIndex(int index) {

        if (index > 0) {
            if (index % 2 != 0) {//คี่
                index = (index + 1) / 2;
            } else {//คู่
                index = index / 2;
            }
        }
        return index;
    }

    /**
     * Maps a landscape spread index to a portrait page by doubling it, so spread 1 gives page 2
     * and spread 2 gives page 4; zero and negative values are returned unchanged.
     */
    private int getPortraitIndex(int index) {
        if (index > 0) {
            index = index * 2;
        }
        return index;
    }

    /**
     * Jumps to a page given in portrait numbering, converting it first in landscape, so page 3
     * shows spread 2. It then refreshes the marker and closes the grid overlay if it is open, as
     * onMoveToChild does.
     */
    @Override
    public void changeTo(int page) {
        int index = page;

        if (!portrait) {
            index = getLandscapeIndex(index);
        }

        mDocView.setDisplayedViewIndex(index );

        if (portrait) {
            imageView_bookmark.setVisibility(bookmarkManager.isBookmark(mDocView.getDisplayedViewIndex()) ? View.VISIBLE : View.GONE);
        } else {
            imageView_bookmark.setVisibility(bookmarkManager.isBookmark(getPortraitIndex(mDocView.getDisplayedViewIndex())) ? View.VISIBLE : View.GONE);
        }

        if (recycler_grid.getVisibility() == View.VISIBLE) {
            recycler_grid.setVisibility(View.GONE);
            menu_bar_r.setVisibility(View.GONE);
        }
    }

}
