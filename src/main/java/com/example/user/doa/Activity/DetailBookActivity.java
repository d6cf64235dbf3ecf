/*
 * Shows one catalogue item's details and lets the user read, download, share, comment on and
 * review it. onCreate takes the item's ids from the launching Intent and fetches details and
 * reviews through Retrofit. It also checks the local shelf database to decide whether the download
 * button offers reading or downloading. Downloads run as AsyncDownloadTask objects held in the
 * shared StoreAsyncList under the key "cId-typeId", so a screen reopened during a download
 * reattaches to it. A finished download is logged on the server and written to the shelf. The
 * inner login and register dialogs open whenever an action needs a user id and none is stored.
 */
package com.example.user.doa.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.doa.Adapter.GridBookAdapter;
import com.example.user.doa.Adapter.RelateBookAdapter;
import com.example.user.doa.Adapter.ReviewBookAdapter;
import com.example.user.doa.BusService.BusProvider;
import com.example.user.doa.DatabaseShelf;
import com.example.user.doa.Fragment.UserProFragment;
import com.example.user.doa.Item.ChangePass.ChangePassItem;
import com.example.user.doa.Item.DatabaseShelfIem;
import com.example.user.doa.Item.DetailBook.DetailBookItem;
import com.example.user.doa.Item.DownloadDetail.DownloadDetailItem;
import com.example.user.doa.Item.RelateBook.RelateBookItem;
import com.example.user.doa.Item.LogIn.LoginItem;
import com.example.user.doa.Item.Register.RegisItem;
import com.example.user.doa.R;
import com.example.user.doa.Service.AsyncDownloadTask;
import com.example.user.doa.Service.StoreAsyncList;
import com.example.user.doa.SimpleRetrofit;
import com.example.user.doa.listener.OnDownloadListener;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.lanvitix.epubindi.EpubViewerScreen;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * The activity is its own click listener: every view registered in initializeLayout is routed
 * through the single onClick switch, keyed by view id.
 */
public class DetailBookActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "DetailBookActivity";
    /**
     * Full path of the downloaded file. downloadBook sets it before starting a task, or
     * checkDownloading's onComplete takes it from a task begun by an earlier screen;
     * pendindDowload writes it into the shelf row.
     */
    String pathsave;
    /**
     * Extension chosen from cSubTypeId in downloadBook, or empty for subtypes without a mapped
     * file type.
     */
    String typeFile;
    Intent intent;
    ////////// Download ////////////////
    String key;
    /**
     * Field initializers run during construction, before onCreate, so the databaseShelf
     * initializer below already receives this activity as its context.
     */
    private Context context = this;
    private SharedPreferences sharedPreferences;
    private TextView text_name, text_author, text_publisher, text_catego, text_type, text_page,
            text_file_size, text_length, text_size, text_detail, text_isbn, text_onsale,
            text_country, text_language, text_other_size, preview_btn, download_btn;
    private ImageView image_book, btn_back, btn_twitter, imageview_typebook;
    private TextView btn_shelf, comment_btn;
    private EditText editText_comment;
    com.example.user.doa.widgets.MyGridView mGridView, mGridViewReview;
    private ScrollView scrollview;
    private DatabaseShelfIem databaseShelfIem;
    private DialogLogin dialogLogin;
    private DialogRegister dialogRegister;
    private String book_cId;
    private ShareButton btn_facebook;
    private String typeValue, dateDown;
    private String book_url;
    /**
     * Item metadata. cName, cImage, cTypeId and cSubTypeId come from the Intent. loadDetailBook
     * fills cAuthor and cCate and replaces cSubTypeId with the server's value. All of them end up
     * in the shelf row built by pendindDowload.
     */
    private String cName, cAuthor, cCate, cDescription, cTypeId, cImage, cSubTypeId, c, cPath, path;
    /**
     * Re-read from default SharedPreferences before each use, because the login dialog can change
     * it at any time. Empty means nobody has logged in, and "0" means the guest choice.
     */
    private String user_id;
    private GridBookAdapter gridBookAdapter;
    private DatabaseShelfIem mBookDataShelf;
    /**
     * Shelf rows for this user and item: checkDownloadBook fills it in onCreate, and
     * openFromDetail fills it again when the item is opened.
     */
    private ArrayList<DatabaseShelfIem> mBookData;
    private DatabaseShelf databaseShelf = new DatabaseShelf(context);
    private RelativeLayout relativeLayout;
    private TextView downloadCount;
    /**
     * True once the item is on the shelf. onClick uses it to choose between opening and
     * downloading. It is a boxed Boolean that onCreate always sets before any click can arrive.
     */
    private Boolean isDownload;
    private ShareLinkContent content;
    private ProgressBar progressBar2, progressBarDown;

    /**
     * Package-private so ReviewBookCallback can replace it with a new adapter each time reviews
     * load.
     */
    ReviewBookAdapter reviewBookAdapter;
    /**
     * Static, so it is shared by every instance of this screen. onResume sets it and onPause
     * clears it, and download callbacks only change views while it is true.
     */
    private static boolean activityVisible;

    /**
     * The item id is appended to form the link shared to social apps, for example id 12 gives the
     * base followed by "12".
     */
    String linkShare = "http://library.example/ebook_detail?cid=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised before setContentView so the Facebook ShareButton in the layout can be
        // created during inflation.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_detailbook_layout);

        // Keeps the keyboard hidden when the screen opens, and pans the window rather than
        // resizing it when the comment box takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


        FacebookSdk.sdkInitialize(getApplicationContext());
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Ids arrive as ints and are kept as strings. Bundle.getInt returns 0 for a missing key,
        // so a missing id becomes "0" rather than null.
        if (!extras.equals("")) {
            book_cId = String.valueOf(extras.getInt("bookcId"));
            cName = extras.getString("cName");
            cImage = extras.getString("bookImage");
            cTypeId = String.valueOf(extras.getInt("cTypeId"));
            cSubTypeId = String.valueOf(extras.getInt("cSubTypeId"));
        }

        // Views must be bound before the loads below, because their callbacks and the shelf check
        // write straight into them.
        initializeLayout();
        user_id = PreferenceManager.getDefaultSharedPreferences(this).getString("userID", "");

        // Both requests are asynchronous. Their callbacks fill the views later, so nothing here
        // waits for them, and the shelf check below runs at once.
        loadDetailBook();
        loadReviewBook();
        setScrollView();

        // A shelf row for this user, item id and type means the item was downloaded before, so the
        // button offers reading instead of downloading.
        mBookData = databaseShelf.checkDownloadBook(user_id, book_cId, cTypeId);
        if (mBookData.size() > 0) {
            download_btn.setText("อ่านเล่มนี้");
            isDownload = true;
        } else {
            isDownload = false;
            download_btn.setText("ดาวน์โหลด");

        }

        // Reattaches to a download still running under the key addDownload uses: item 12 of type 1
        // gives "12-1".
        checkDownloading(book_cId + "-" + cTypeId);
    }

    /**
     * Binds every view and routes clicks to onClick. The progress box and percentage text stay
     * hidden until a download is known to be running.
     */
    private void initializeLayout() {
        image_book = (ImageView) findViewById(R.id.imageView_book);
        text_name = (TextView) findViewById(R.id.text_name);
        text_author = (TextView) findViewById(R.id.text_author);
        text_publisher = (TextView) findViewById(R.id.text_publisher);
        text_catego = (TextView) findViewById(R.id.text_cate);
        text_type = (TextView) findViewById(R.id.text_type);
        text_page = (TextView) findViewById(R.id.text_page);
        text_size = (TextView) findViewById(R.id.text_size);
        text_detail = (TextView) findViewById(R.id.text_detail);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_shelf = (TextView) findViewById(R.id.btn_shelf);
        mGridView = (com.example.user.doa.widgets.MyGridView) findViewById(R.id.book_gridview);
        text_isbn = (TextView) findViewById(R.id.textview_isbn);
        text_onsale = (TextView) findViewById(R.id.textview_onsale);
        text_country = (TextView) findViewById(R.id.textview_country);
        text_language = (TextView) findViewById(R.id.textview_language);
        scrollview = (ScrollView) findViewById(R.id.scrollView);
        preview_btn = (TextView) findViewById(R.id.preview_btn);
        download_btn = (TextView) findViewById(R.id.button_dowload);
        btn_facebook = (ShareButton) findViewById(R.id.btn_facebook);
        btn_twitter = (ImageView) findViewById(R.id.btn_twitter);
        comment_btn = (TextView) findViewById(R.id.comment_btn);
        editText_comment = (EditText) findViewById(R.id.editText_comment);
        mGridViewReview = (com.example.user.doa.widgets.MyGridView) findViewById(R.id.gridview_review);
        downloadCount = (TextView) findViewById(R.id.upload_count);
        relativeLayout = (RelativeLayout) findViewById(R.id.boxogress);
        imageview_typebook = (ImageView) findViewById(R.id.imageView_type);
        progressBarDown = (ProgressBar) findViewById(R.id.progressBarDown);
        progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);


        btn_twitter.setOnClickListener(this);
        editText_comment.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_shelf.setOnClickListener(this);
        preview_btn.setOnClickListener(this);
        download_btn.setOnClickListener(this);
        comment_btn.setOnClickListener(this);
        btn_facebook.setOnClickListener(this);
        relativeLayout.setVisibility(View.GONE);
        downloadCount.setVisibility(View.GONE);
    }

    /**
     * On every global layout pass, including those after the grids are filled by async callbacks,
     * the scroll view jumps back to the top. The listener is never removed.
     */
    private void setScrollView() {
        scrollview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollview.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_shelf:
                Intent intent = new Intent(this, ShelfActivity.class);
                startActivity(intent);
                break;




            // Shares the item link as plain text: the link is put in EXTRA_TEXT of a SEND intent.
            case R.id.btn_facebook:
                String urlToShare = linkShare + book_cId;
                Intent intentFace = new Intent(Intent.ACTION_SEND);
                intentFace.setType("text/plain");
                intentFace.putExtra(Intent.EXTRA_TEXT, urlToShare);
                // Prefer an installed app whose package starts with "and.zealtech.doa"
                boolean facebookAppFound = false;
                // queryIntentActivities lists every activity that can take the plain-text SEND
                // intent. The loop pins the intent to the first one whose lower-cased package name
                // matches the prefix and stops there.
                List<ResolveInfo> matches = this.getPackageManager().queryIntentActivities(intentFace, 0);
                for (ResolveInfo info : matches) {
                    if (info.activityInfo.packageName.toLowerCase().startsWith("and.zealtech.doa")) {
                        intentFace.setPackage(info.activityInfo.packageName);
                        facebookAppFound = true;
                        break;
                    }
                }

                // As fallback, launch sharer.php in a browser
                if (!facebookAppFound) {
                    String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + urlToShare;
                    // The SEND intent is replaced, not modified, so in this case the link travels
                    // in the sharer URL's query and EXTRA_TEXT is dropped.
                    intentFace = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
                }
                startActivity(intentFace);
                break;


            case R.id.btn_twitter:
                shareTwitter();
                break;

            // If isDownload is true, the shelf copy is opened with a viewer picked by its subtype;
            // otherwise the download is started or only logged.
            case R.id.button_dowload:

                if (isDownload.equals(true)) {

                    // The shelf row is read again at click time because a download finished on
                    // this screen only flips isDownload and never reloads mBookData.
                    DatabaseShelf databaseShelf = new DatabaseShelf(this);
                    mBookData = databaseShelf.openFromDetail(user_id, Integer.parseInt(book_cId),
                            Integer.parseInt(cTypeId));
                    if (mBookData.isEmpty()) {
                        // the shelf row is written once the download has been logged
                        break;
                    }

                    // Subtypes "2" and "3" open as EPUB from the stored path, and "4" plays the
                    // stored URL in VideoViewActivity. "5" opens the URL in an app the user picks,
                    // and any other subtype goes to PdfFlipActivity with the local path.
                    if (mBookData.get(0).getBookcSubTypeId().equals("2") || mBookData.get(0).getBookcSubTypeId().equals("3")) {
                        openEpub(this, mBookData.get(0).getBookPath(), String.valueOf(mBookData.get(0).getUserId())
                                , String.valueOf(mBookData.get(0).getBookcId()));
                    } else if (mBookData.get(0).getBookcSubTypeId().equals("4")) {
                        //vdo
                        intent = new Intent(this, VideoViewActivity.class);
                        intent.putExtra("URL", mBookData.get(0).getBookURL());
                        startActivity(intent);
                    } else if (mBookData.get(0).getBookcSubTypeId().equals("5")) {
                        //web sit
                        Intent yt_play = new Intent(Intent.ACTION_VIEW, Uri.parse(mBookData.
                                get(0).getBookURL()));
                        Intent chooser = Intent.createChooser(yt_play, "Open With");
                        // The chooser is started only when some activity can handle the URL;
                        // otherwise the click does nothing.
                        if (yt_play.resolveActivity(getPackageManager()) != null) {
                            startActivity(chooser);
                        }
                    } else {
                        //pdf
                        intent = new Intent(this, PdfFlipActivity.class);
                        intent.putExtra("cId", mBookData.get(0).getBookcId());
                        intent.putExtra("cName", mBookData.get(0).getBookcName());
                        intent.putExtra("URL", mBookData.get(0).getBookPath());
                        startActivity(intent);
                    }
                } else {
                    // cSubTypeId here is the server's value once loadDetailBook has returned, or
                    // the Intent's value before that.
                    if (cSubTypeId.equals("4") || cSubTypeId.equals("5")) {
                        // nothing to fetch: downloadBook logs it and adds the shelf row
                        downloadBook();
                        break;
                    }

                    // From Android 6.0 the storage write permission must be granted at run time.
                    // When it is missing, the click ends after the request, so the download starts
                    // only on a later tap once the permission is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!checkPermission(this)) {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, String.valueOf(0)},
                                    0);
                            break;
                        } else {
                            downloadBook();


                        }
                    } else {
                        // Below Android 6.0 the install-time grant is enough, so the download
                        // starts at once.
                        downloadBook();

                    }
                }

                break;
            case R.id.comment_btn:
                // A comment needs a stored user id. If the id is empty, the login dialog opens and
                // nothing is sent; after logging in the user taps again.
                user_id = PreferenceManager.getDefaultSharedPreferences(this).getString("userID", "");
                if (user_id.equals("")) {
                    dialogLogin = new DialogLogin(this);
                    dialogLogin.show();
                    break;
                }
                // A fresh Retrofit client is built for each request, as everywhere in this class.
                // The reply goes to CommentCallback, which toasts the result and reloads the
                // reviews.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl("http://203.0.113.10:8080/elib/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                SimpleRetrofit simpleRetrofit = retrofit.create(SimpleRetrofit.class);
                // The item ids, the user id and the comment text are sent as typed. parseInt needs
                // all three ids to be numeric, which includes the guest id "0".
                simpleRetrofit.CommentContent(Integer.parseInt(book_cId), Integer.parseInt(cTypeId),
                        Integer.parseInt(user_id), editText_comment.getText().toString()).enqueue(new CommentCallback(this));
                break;
            case R.id.preview_btn:
                // Only the item id is passed on; PreviewActivity loads the rest itself.
                Intent preview_book = new Intent(this, PreviewActivity.class);
                preview_book.putExtra("book_cId", book_cId);
                startActivity(preview_book);
                break;


        }

    }

    /**
     * Returns whether WRITE_EXTERNAL_STORAGE is granted. It is static, so it needs only a context.
     */
    public static boolean checkPermission(Context context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the tweet-intent URL with the encoded title and item link. The loop does not break, so
     * if several activities match, the last one whose package starts with "com.twitter" is chosen.
     * With no match, any handler for the URL is used.
     */
    public void shareTwitter() {
        String tweetUrl = String.format("https://twitter.com/intent/tweet?text=%s&url=%s", urlEncode(cName),
                urlEncode(linkShare + book_cId), urlEncode(cImage));

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));

        // Narrow down to official Twitter app, if available:
        List<ResolveInfo> matches = getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : matches) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
                intent.setPackage(info.activityInfo.packageName);
            }
        }

        startActivity(intent);
    }

    /**
     * Percent-encodes for a URL query in UTF-8, with spaces as "+": "a b&c" becomes "a+b%26c".
     * Java always supports UTF-8, so the checked exception is rethrown unchecked rather than
     * declared.
     */
    public static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("URLEncoder.encode() failed for " + s);
        }
    }

    /**
     * Fetches the item's details and fills the views. On success it also keeps author, category,
     * subtype, type value and source URL in fields for later downloads, and it starts
     * loadRelateBook once the category is known.
     */
    public void loadDetailBook() {
        // The spinner is hidden again in both onResponse and onFailure.
        progressBar2.setVisibility(View.VISIBLE);

        user_id = PreferenceManager.getDefaultSharedPreferences(this).getString("userID", "");

        // The request goes out unless both ids are empty. The parseInt calls below need them
        // numeric, as onCreate's getInt values are.
        if ((!book_cId.equals("")) || (!cTypeId.equals(""))) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("http://203.0.113.10:8080/elib/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            SimpleRetrofit simpleRetrofit = retrofit.create(SimpleRetrofit.class);
            Call<DetailBookItem> call = simpleRetrofit.loadDetailBook(Integer.parseInt(book_cId), Integer.parseInt(cTypeId));
            call.enqueue(new Callback<DetailBookItem>() {
                @Override
                public void onResponse(Response<DetailBookItem> response) {
                    progressBar2.setVisibility(View.GONE);

                    // An empty body or any other code leaves every view as it was; only the
                    // spinner is hidden.
                    if (response.body() != null && response.body().getResponseCode().equals("200")) {

                        // cAuthor and cCate are kept for the shelf row written after a download.
                        // The first category item's name also becomes the key of the related-books
                        // request.
                        cAuthor = response.body().getDataList().getContentList().getAuthor().getAuthor_value();

                        cCate = response.body().getDataList().getContentList().getCategory().getCate_item().get(0).getCateItem_name();
                        // Called only after cCate is assigned above, since loadRelateBook sends
                        // that value as its query.
                        loadRelateBook();
                        // The server's subtype replaces the Intent's value, so from now on onClick
                        // and downloadBook follow the server.
                        cSubTypeId = response.body().getDataList().getContentList().getcType().getcSubTypeId();
                        typeValue = response.body().getDataList().getContentList().getcType().getcType_value();
                        //souce
                        if (response.body().getDataList().getContentList().getSource() != null) {
                            book_url = response.body().getDataList().getContentList().getSource().getSource_url();
                        } else {
                            Log.d("TestUp", "URL  NULL");
                        }

                        //set image book
                        if (response.body().getDataList().getImageL().equals("")) {
                            image_book.setImageResource(R.drawable.defaultcoverbook);
                        } else {
                            Picasso.with(DetailBookActivity.this)
                                    .load(response.body().getDataList().getImageL())
                                    .error(R.drawable.defaultcoverbook)
                                    .into(image_book);
                        }

                        ////////view book name
                        text_name.setText(response.body().getDataList().getContentList().getcName().getcName_value());

                        /// MARK
                        for (int i = 0; i < response.body().getDataList().getItemMarc().size(); i++) {
                            if (response.body().getDataList().getItemMarc().get(i).getId() == 3) {
                                text_author.setText(response.body().getDataList().getItemMarc().get(i).getValue());
                            }
                            if (response.body().getDataList().getItemMarc().get(i).getId() == 6) {
                                text_publisher.setText(response.body().getDataList().getItemMarc().get(i).getValue());
                            }
                            if (response.body().getDataList().getItemMarc().get(i).getId() == 2) {
                                text_catego.setText(response.body().getDataList().getItemMarc().get(i).getValue());
                            }
                        }

                        //TypeEBook
                        if (response.body().getDataList().getContentList().getcType().getcType_value() != null) {
                            text_type.setText(response.body().getDataList().getContentList()
                                    .getcType().getcType_value());
                        }
                        //Page
                        if (response.body().getDataList().getContentList().getTotalPage() != null) {
                            text_page.setText(response.body().getDataList().getContentList()
                                    .getTotalPage().getTotalPage_value());
                        }
                        //Size
                        if (response.body().getDataList().getContentList().getSize() != null) {
                            text_size.setText(response.body().getDataList().getContentList()
                                    .getSize().getSize_value());
                        }
                        //Description
                        if (response.body().getDataList().getDescriptionList() != null) {
                            // Only the first description entry is shown; an empty list leaves the
                            // text untouched.
                            if (response.body().getDataList().getDescriptionList().size() > 0) {
                                text_detail.setText(response.body().getDataList().getDescriptionList()
                                        .get(0).getValue());
                            }
                        }
                        // cType_ids 1 = e-book, 3 = book, 4 = CD/DVD
                        if (response.body().getDataList().getContentList().getcType().getcType_ids() == 1) {
                            imageview_typebook.setImageResource(R.drawable.ribebook);
                            download_btn.setVisibility(View.VISIBLE);
                            preview_btn.setVisibility(View.VISIBLE);
                        } else if (response.body().getDataList().getContentList().getcType().getcType_ids() == 3) {
                            imageview_typebook.setImageResource(R.drawable.ribbook);
                            download_btn.setVisibility(View.INVISIBLE);
                            preview_btn.setVisibility(View.INVISIBLE);
                            Toast.makeText(DetailBookActivity.this, "หนังสือเล่มนี้มีให้บริการที่ห้องสมุด",
                                    Toast.LENGTH_LONG).show();
                        } else if (response.body().getDataList().getContentList().getcType().getcType_ids() == 4) {
                            imageview_typebook.setImageResource(R.drawable.ribcd);
                            download_btn.setVisibility(View.INVISIBLE);
                            preview_btn.setVisibility(View.INVISIBLE);
                            Toast.makeText(DetailBookActivity.this, "CD/DVD แผ่นนี้มีให้บริการที่ห้องสมุด",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            imageview_typebook.setImageResource(R.drawable.ribcd);
                            download_btn.setVisibility(View.VISIBLE);
                            preview_btn.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    progressBar2.setVisibility(View.GONE);
                }
            });
        }

    }

    // Called at start and by CommentCallback after a comment is posted.
    void loadReviewBook() {
        // Requests reviews for this item with the fixed trailing arguments 0, 20 and 0.
        // ReviewBookCallback then replaces the review grid's adapter, so a reload after posting
        // rebuilds the whole list.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://203.0.113.10:8080/elib/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        SimpleRetrofit simpleRetrofit = retrofit.create(SimpleRetrofit.class);
        simpleRetrofit.loadReviewBook(Integer.parseInt(book_cId), Integer.parseInt(cTypeId), 0, 20, 0)
                .enqueue(new ReviewBookCallback(this));
    }

    // Books of the same category, in the grid under the detail.
    private void loadRelateBook() {
        // cCate must already be set, which is why only loadDetailBook's success branch calls this.
        // A failed or non-"200" reply leaves the grid empty and only logs.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://203.0.113.10:8080/elib/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        SimpleRetrofit simpleRetrofit = retrofit.create(SimpleRetrofit.class);
        simpleRetrofit.loadRelateBook(cCate).enqueue(new Callback<RelateBookItem>() {
            @Override
            public void onResponse(Response<RelateBookItem> response) {
                if (response.body() != null && response.body().getResponseCode().equals("200")) {
                    // setExpanded lets the custom grid size itself to all items inside the scroll
                    // view.
                    mGridView.setAdapter(new RelateBookAdapter(response.body(), DetailBookActivity.this));
                    mGridView.setExpanded(true);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d("TestUp", "" + t.getMessage());
            }
        });
    }

    /**
     * If StoreAsyncList holds a task under key_, this shows the progress box and gives the task
     * this activity, a new listener and the progress bar, so a download started earlier reports
     * here. With no task it only stores the key and clears the text.
     */
    private void checkDownloading(String key_) {
        downloadCount.setText("");
        // Kept in the field so the listener below and notifyCancelDownload can look up the task
        // later.
        key = key_;
        final StoreAsyncList storeAsyncList = StoreAsyncList.getInstance();

        OnDownloadListener downloadListener = new OnDownloadListener() {

            @Override
            public void onStartConnection() {

            }

            @Override
            public void onProgressUpdate(int downloadProgress) {
                Log.i(TAG, "## onProgressUpdate ##");
                Log.i(TAG, "## percent : " + downloadProgress);
                // The same percentage drives the bar and the text: 42 sets the bar to 42 and the
                // text to "42 %".
                progressBarDown.setProgress(downloadProgress);
                downloadCount.setText(downloadProgress + " %");
            }

            @Override
            public void onComplete(String file_url_, String file_name_) {
                Log.i(TAG, "## onComplete ##");
                StoreAsyncList storeAsyncList = StoreAsyncList.getInstance();
                // This screen did not start the download, so it takes the file's path from the task
                pathsave = ((AsyncDownloadTask) storeAsyncList.getObject(key)).getOutputFile().getPath();
                storeAsyncList.removeObject(key);
                Log.i(TAG, "## Remove complete async object ID : " + key);
                // Views change only while this screen is resumed. The log and shelf write below
                // happen either way.
                if (activityVisible) {
                    Toast.makeText(DetailBookActivity.this, "ดาวน์โหลดสำเร็จ", Toast.LENGTH_SHORT).show();
                    relativeLayout.setVisibility(View.GONE);
                    progressBarDown.setVisibility(View.GONE);
                    downloadCount.setVisibility(View.GONE);

                    isDownload = true;
                    download_btn.setText("อ่านเล่มนี้");
                    download_btn.setVisibility(View.VISIBLE);
                }
                // Update download log
                pendindDowload(file_url_);
            }

            @Override
            public void onInterupt() {
                Log.i(TAG, "## oninterupt ##");
                // Cancels the task, drops it from the store and resets the button, so the user can
                // start again.
                StoreAsyncList storeAsyncList = StoreAsyncList.getInstance();
                ((AsyncDownloadTask) storeAsyncList.getObject(key)).cancel(true);
                // Removing the key makes the next addDownload create a new task instead of finding
                // this cancelled one.
                storeAsyncList.removeObject(key);

                Toast.makeText(DetailBookActivity.this, "ดาวน์โหลดไม่สำเร็จ", Toast.LENGTH_SHORT).show();
                relativeLayout.setVisibility(View.GONE);
                progressBarDown.setVisibility(View.GONE);
                downloadCount.setVisibility(View.GONE);

                isDownload = false;
                download_btn.setText("ดาวน์โหลด");
                download_btn.setVisibility(View.VISIBLE);
            }
        };

        // A running task for this item gets this activity, the listener above and this screen's
        // progress bar, and the button is hidden while it runs.
        if (storeAsyncList.containsKey(key)) {
            download_btn.setVisibility(View.INVISIBLE);
            relativeLayout.setVisibility(View.VISIBLE);
            progressBarDown.setVisibility(View.VISIBLE);
            downloadCount.setVisibility(View.VISIBLE);
            AsyncDownloadTask asyncDownloadTask = (AsyncDownloadTask) storeAsyncList.getObject(key);
            asyncDownloadTask.setActivity(this);
            asyncDownloadTask.setListener(downloadListener);
            asyncDownloadTask.setProgressBar(progressBarDown);
        }
    }

    /**
     * Starts downloading link under key_, with name as the relative file name such as "/12-1.pdf".
     * A stored task that is neither cancelled nor running is restarted, and one that is running or
     * cancelled is left alone. The progress box is shown first in every case.
     */
    public void addDownload(String key_, String name, String link) {
        download_btn.setVisibility(View.INVISIBLE);
        relativeLayout.setVisibility(View.VISIBLE);
        progressBarDown.setVisibility(View.VISIBLE);
        downloadCount.setVisibility(View.VISIBLE);

        final StoreAsyncList storeAsyncList = StoreAsyncList.getInstance();

        // A final copy, so the callbacks below use this download's key even if the key field later
        // changes.
        final String key = key_;

        OnDownloadListener downloadListener = new OnDownloadListener() {

            @Override
            public void onStartConnection() {

            }

            @Override
            public void onProgressUpdate(int downloadProgress) {
                Log.i(TAG, "## onProgressUpdate ##");
                Log.i(TAG, "## percent : " + downloadProgress);
                progressBarDown.setProgress(downloadProgress);
                downloadCount.setText(downloadProgress + " %");
            }

            @Override
            public void onComplete(String file_url_, String file_name_) {
                Log.i(TAG, "## onComplete ##");
                // Unlike checkDownloading's listener, this one does not set pathsave; it still
                // holds the path that downloadBook computed before starting.
                StoreAsyncList storeAsyncList = StoreAsyncList.getInstance();
                storeAsyncList.removeObject(key);
                Log.i(TAG, "## Remove complete async object ID : " + key);
                if (activityVisible) {
                    Toast.makeText(DetailBookActivity.this, "ดาวน์โหลดสำเร็จ", Toast.LENGTH_SHORT).show();
                    relativeLayout.setVisibility(View.GONE);
                    progressBarDown.setVisibility(View.GONE);
                    downloadCount.setVisibility(View.GONE);

                    isDownload = true;
                    download_btn.setText("อ่านเล่มนี้");
                    download_btn.setVisibility(View.VISIBLE);
                }
                // Update download log
                pendindDowload(file_url_);
            }

            @Override
            public void onInterupt() {
                Log.i(TAG, "## oninterupt ##");
                StoreAsyncList storeAsyncList = StoreAsyncList.getInstance();
                ((AsyncDownloadTask) storeAsyncList.getObject(key)).cancel(true);
                storeAsyncList.removeObject(key);

                Toast.makeText(DetailBookActivity.this, "ดาวน์โหลดไม่สำเร็จ", Toast.LENGTH_SHORT).show();
                relativeLayout.setVisibility(View.GONE);
                progressBarDown.setVisibility(View.GONE);
                downloadCount.setVisibility(View.GONE);

                isDownload = false;
                download_btn.setText("ดาวน์โหลด");
                download_btn.setVisibility(View.VISIBLE);
            }
        };

        if (storeAsyncList.containsKey(key)) {
            AsyncDownloadTask asyncDownloadTask = (AsyncDownloadTask) storeAsyncList.getObject(key);
            Log.i(TAG, "## Is runnung ? : " + asyncDownloadTask.isRunning());
            // Only a stored task that is neither cancelled nor reported running is started again,
            // from zero percent.
            if (!asyncDownloadTask.isCancelled() && !asyncDownloadTask.isRunning()) {
                Log.i(TAG, "## Start Download ##");
                Log.i(TAG, "## async object ID : " + key);

                progressBarDown.setProgress(0);
                downloadCount.setText("0 %");
                // THREAD_POOL_EXECUTOR lets downloads run in parallel instead of queueing on
                // AsyncTask's serial default executor.
                asyncDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

            }
        } else {

            AsyncDownloadTask asyncDownloadTask = new AsyncDownloadTask(name, link);
            asyncDownloadTask.setActivity(this);
            asyncDownloadTask.setListener(downloadListener);
            asyncDownloadTask.setProgressBar(progressBarDown);
            asyncDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

            // The task is stored under the key so that a later screen for the same item finds it
            // through checkDownloading and reattaches.
            storeAsyncList.putObject(key, asyncDownloadTask);

        }

    }


    /**
     * Records a finished download. With no user it shows the login dialog and records nothing. A
     * guest ("0") gets the shelf row written locally at once. A signed-in user gets a pending
     * download logged on the server; on code "200" it is confirmed with the returned log id and
     * the shelf row is written.
     */
    public void pendindDowload(String linkURL) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        user_id = sharedPreferences.getString("userID", "");

        if (user_id.equals("")) {
            dialogLogin = new DialogLogin(this);
            dialogLogin.show();
        } else if (user_id.equals("0")) {
            // Non-lenient format "yyyy-MM-dd HH:mm:ss": 2:05:09 pm gives "14:05:09" as the time
            // part.
            DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateFormatter.setLenient(false);
            Date today = new Date();
            dateDown = dateFormatter.format(today);

            Log.d("TestUp", "Time: " + dateDown);


            //set downloaded in local database  user_id == 0
            DatabaseShelfIem databaseShelfIem = new DatabaseShelfIem(Integer.parseInt(user_id),
                    Integer.parseInt(book_cId), cName, Integer.parseInt(cTypeId),
                    cImage, cSubTypeId, cCate, cAuthor, pathsave, dateDown, book_url, 0);
            // The row carries user, item, name, type, image, subtype, category, author, local
            // path, time and source URL, plus the final 0 as passed.
            databaseShelf.AddDataDowload(databaseShelfIem);
            Log.d("TestUp", "addddddd");


        } else {
            // os is sent with the pending-download request as the fixed value 2.
            int os = 2;
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("http://203.0.113.10:8080/elib/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            SimpleRetrofit simpleRetrofit = retrofit.create(SimpleRetrofit.class);
            // Both requests are asynchronous. The shelf row is written as soon as the pending log
            // answers "200", without waiting for the final confirmation; a failure or other code
            // writes nothing.
            Call<DownloadDetailItem> call = simpleRetrofit.pendingDownload(Integer.parseInt(user_id),
                    Integer.parseInt(book_cId), Integer.parseInt(cTypeId), os);
            call.enqueue(new Callback<DownloadDetailItem>() {
                @Override
                public void onResponse(Response<DownloadDetailItem> response) {
                    Log.d("TestUp", "" + response.raw());
                    if (response.body() != null && response.body().getResponseCode().equals("200")) {
                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl("http://203.0.113.10:8080/elib/")
                                .addConverterFactory(GsonConverterFactory.create())
                                .build();
                        SimpleRetrofit simpleRetrofit = retrofit.create(SimpleRetrofit.class);
                        // The log id arrives as a string and is parsed to int. The confirmation's
                        // reply is ignored, and its failure is only logged.
                        Call<DownloadDetailItem> call = simpleRetrofit.finalDownload(Integer.parseInt(response.body().getDown_data().getLogId()));
                        call.enqueue(new Callback<DownloadDetailItem>() {
                            @Override
                            public void onResponse(Response<DownloadDetailItem> response) {
                            }

                            @Override
                            public void onFailure(Throwable t) {

                                Log.e("TestUp", t.getMessage());
                            }
                        });


                        DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        dateFormatter.setLenient(false);
                        Date today = new Date();
                        dateDown = dateFormatter.format(today);

                        DatabaseShelfIem databaseShelfIem = new DatabaseShelfIem(Integer.parseInt(user_id),
                                Integer.parseInt(book_cId), cName, Integer.parseInt(cTypeId),
                                cImage, cSubTypeId, cCate, cAuthor, pathsave, dateDown, book_url, 0);
                        databaseShelf.AddDataDowload(databaseShelfIem);
                        Log.d("TestUp", "add shelf");
                    }

                }

                @Override
                public void onFailure(Throwable t) {
                    Log.e("TestUp", t.getMessage());
                }
            });
        }
    }

    /**
     * Starts the EPUB viewer with the local file path, the fixed owner value "1" and the
     * file-derived key. The content is passed as a path, not as Base64.
     */
    public void openEpub(Context context, String destination_file, String userId, String contentId) {
        File f = new File(destination_file);
        // each book its own key: the file name without its extension ("12-1.epub" gives "12-1")
        String bookId = f.getName().replaceFirst("\\.[^.]*$", "");

        Intent intent = new Intent(context, EpubViewerScreen.class);
        intent.putExtra("KEY_OWNER_UNIQUE", "1");
        intent.putExtra("KEY_CONTENT_UNIQUE", bookId);
        intent.putExtra("KEY_CONTENT_PATH", destination_file);
        intent.putExtra("KEY_IS_BASE64", false);

        context.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered with the Otto bus only while started, so cancel events posted while the
        // screen is stopped never reach it.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag stops the download callbacks from changing views while the screen is
        // not in front.
        activityVisible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        activityVisible = true;
    }

    /**
     * Picks the extension from cSubTypeId: "2" and "3" give epub, "1" pdf, "4" mp4 and "10" mp3.
     * For item 12, type 1 and subtype "1" this gives the name "/12-1.pdf" and a pathsave of
     * external storage, then the app-name folder, then "12-1.pdf".
     */
    public void downloadBook() {

        user_id = PreferenceManager.getDefaultSharedPreferences(this).getString("userID", "");
        if (cSubTypeId.equals("2") || cSubTypeId.equals("3")) {
            typeFile = ".epub";
        } else if (cSubTypeId.equals("1")) {
            typeFile = ".pdf";
        } else if (cSubTypeId.equals("4")) {
            typeFile = ".mp4";
        } else if (cSubTypeId.equals("10")) {
            typeFile = ".mp3";
        } else {
            typeFile = "";
        }
        path = "/" + book_cId + "-" + cTypeId + typeFile;
        pathsave = Environment.getExternalStorageDirectory().toString() + "/" +
                getString(R.string.app_name) + "/" + book_cId + "-" + cTypeId + typeFile;

        Log.d(TAG, "Name book " + cName);
        // Subtypes 4, 5 and 10 are not fetched. The item is marked readable, a success toast is
        // shown and only the download is logged. Every other subtype goes through addDownload.
        if (user_id.equals("")) {
            dialogLogin = new DialogLogin(this);
            dialogLogin.show();
        } else if (cSubTypeId.equals("10") || cSubTypeId.equals("5") || cSubTypeId.equals("4")) {
            isDownload = true;
            download_btn.setText("อ่านเล่มนี้");
            Toast.makeText(DetailBookActivity.this, "ดาวน์โหลดสำเร็จ", Toast.LENGTH_SHORT).show();
            pendindDowload(book_url);
        } else {
            // The key uses the same "cId-typeId" form as checkDownloading, so a screen reopened
            // later finds this task.
            addDownload(book_cId + "-" + cTypeId, path, book_url);
        }

    }

    /**
     * Otto event from the profile screen. If the store has a task for this screen's current key,
     * it is cancelled and dropped; the views are left as they are.
     */
    @Subscribe
    public void notifyCancelDownload(UserProFragment.notifyCancelDownload event) {
        Log.i(TAG, "notifyShelf Event");
        StoreAsyncList storeAsyncList = StoreAsyncList.getInstance();
        if (storeAsyncList.containsKey(key)) {
            ((AsyncDownloadTask) storeAsyncList.getObject(key)).cancel(true);
            storeAsyncList.removeObject(key);
        }
    }

    /////////////////////////////////   Login  //////////////////////////////////////////////////////////////
    class DialogLogin extends Dialog implements View.OnClickListener {
        private Context context;
        private TextView textview_forgot, textview_register, textview_guess, btn_login;
        private EditText edit_username, edit_password;
        private ImageView radioButton;
        String username, password;
        /**
         * Toggled by the radio image. When true, checkLogin saves the username and password to
         * preferences.
         */
        boolean isRemember = false;

        /**
         * Assigns the outer activity's sharedPreferences field, so the login and guest choices go
         * to the app's default preferences that every user_id read uses.
         */
        public DialogLogin(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_loging);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences
                    (DetailBookActivity.this);
            initializeDialogLogin();

        }

        private void initializeDialogLogin() {
            textview_forgot = (TextView) findViewById(R.id.textview_forgot);
            textview_register = (TextView) findViewById(R.id.textview_register);
            textview_guess = (TextView) findViewById(R.id.textview_guess);
            edit_username = (EditText) findViewById(R.id.editText_username);
            edit_password = (EditText) findViewById(R.id.editText_passworld);
            btn_login = (TextView) findViewById(R.id.btn_login);
            radioButton = (ImageView) findViewById(R.id.radioButton);

            textview_register.setOnClickListener(this);
            textview_forgot.setOnClickListener(this);
            textview_guess.setOnClickListener(this);
            edit_username.setOnClickListener(this);
            edit_password.setOnClickListener(this);
            btn_login.setOnClickListener(this);
            radioButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_login:
                    Log.d("TestUP", "btnLogin");
                    checkLogin();
                    break;

                case R.id.radioButton:
                    // Each tap flips the flag and swaps the radio image to match.
                    isRemember = !isRemember;
                    if (isRemember) {
                        radioButton.setImageResource(R.drawable.radio_press);
                    } else {
                        radioButton.setImageResource(R.drawable.radio_normal);
                    }
                    break;
                case R.id.textview_forgot:
                    Intent intent = new Intent(DetailBookActivity.this, ForgotPassActivity.class);
                    startActivity(intent);
                    break;

                case R.id.textview_guess:
                    // Guest mode stores "0" as userID, which pendindDowload treats as a local-only
                    // user, and then closes the dialog. The action that opened it is not retried,
                    // so the user taps again.
                    SharedPreferences.Editor editGuess = sharedPreferences.edit();
                    editGuess.putString("userID", "0");
                    editGuess.commit();
                    cancel();
                    break;
                case R.id.textview_register:
                    // Switches to registration. That dialog's back button shows this one again
                    // through the dialogLogin field.
                    dialogRegister = new DialogRegister(DetailBookActivity.this);
                    dialogRegister.show();
                    dialogLogin.cancel();
                    break;

            }

        }

        /**
         * Fields are read before they may be cleared, so clearing does not affect this attempt,
         * and remembered credentials are saved before validation. Checks run in order: empty
         * fields, then characters other than letters, digits, '@', '.', '_', '?' and space, then
         * '^'. Only input that passes all three reaches the server.
         */
        private void checkLogin() {
            username = edit_username.getText().toString();
            password = edit_password.getText().toString();

            if (isRemember == true) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("isRemember", isRemember);
                editor.putString("username", username);
                editor.putString("password", password);
                editor.commit();
            } else {
                edit_username.setText("");
                edit_password.setText("");
            }

            if (username.equals("") || password.equals("")) {
                Toast.makeText(DetailBookActivity.this, "กรุณากรอก รหัสสมาชิกหรือรหัสผ่าน",
                        Toast.LENGTH_SHORT).show();
            } else if (!username.matches("[a-zA-Z0-9@._.? ]*") ||
                    !password.matches("[a-zA-Z0-9@._.? ]*")) {
                Toast.makeText(DetailBookActivity.this, "รหัสสมาชิกหรือรหัสผ่านไม่ถูกต้อง",
                        Toast.LENGTH_SHORT).show();
            } else if (username.contains("^") || password.contains("^")) {
                Toast.makeText(DetailBookActivity.this, "รหัสสมาชิกหรือรหัสผ่านไม่ถูกต้อง",
                        Toast.LENGTH_SHORT).show();
            }

            /////////เรียกข้อมูลจากเน็ต//////////
            else {

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl("http://203.0.113.10:8080/elib/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                SimpleRetrofit simpleRetrofit = retrofit.create(SimpleRetrofit.class);
                Call<LoginItem> call = simpleRetrofit.loadLogin(username, password);
                call.enqueue(new Callback<LoginItem>() {
                    @Override
                    public void onResponse(Response<LoginItem> response) {
                        Log.d("TestUp", "" + response.raw());
                        if (response.body() == null) {
                            Toast.makeText(DetailBookActivity.this, "ไม่สามารถเข้าสู่ระบบได้",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Log.d("TestUp", "" + response.body().getResponseCode());
                        // On "200" the server's user id becomes userID, which the comment and
                        // download paths read on their next use, and the comment box and button
                        // are enabled.
                        if (response.body().getResponseCode().equals("200")) {
                            Toast.makeText(DetailBookActivity.this, "คุณ " + username +
                                    " ได้เข้าสู่ระบบ", Toast.LENGTH_SHORT).show();
                            // Closes the dialog through the dialogLogin field, which holds the
                            // instance that was shown.
                            dialogLogin.cancel();
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("userID", response.body().getSessionData().getUserId());
                            editor.putString("userName", username);
                            editor.commit();
                            editText_comment.setEnabled(true);
                            comment_btn.setEnabled(true);
                        } else {
                            Toast.makeText(DetailBookActivity.this, "รหัสสมาชิกหรือรหัสผ่านไม่ถูกต้อง",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.d("TestUp", t.getMessage());
                        Toast.makeText(DetailBookActivity.this, "ไม่สามารถเข้าสู่ระบบได้",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Two-step sign-up. checkRegister validates the username and password locally and asks the
     * server whether they are accepted. On "200" with matching passwords the fields are swapped
     * for the e-mail box, and Register then sends all three.
     */
    class DialogRegister extends Dialog implements View.OnClickListener {
        private EditText edit_regis_username, edit_regis_password, edit_regis_email,
                edit_regis_password_again;
        private TextView btn_register_email, btn_register, btn_back;
        private String regis_username, regis_password, regis_email, regis_repassword;

        public DialogRegister(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_register);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            initializeDialogRegister();

        }

        private void initializeDialogRegister() {
            edit_regis_username = (EditText) findViewById(R.id.editText_username);
            edit_regis_password = (EditText) findViewById(R.id.editText_passworld);
            edit_regis_password_again = (EditText) findViewById(R.id.editText_passagain);
            edit_regis_email = (EditText) findViewById(R.id.editText_email);
            btn_register_email = (TextView) findViewById(R.id.btn_register_email);
            btn_register = (TextView) findViewById(R.id.btn_register);
            btn_back = (TextView) findViewById(R.id.textview_back);

            btn_register.setOnClickListener(this);
            btn_register_email.setOnClickListener(this);
            btn_back.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_register:
                    Log.d("TestUP", "btnRegister");
                    checkRegister();
                    break;

                case R.id.btn_register_email:
                    Register();
                    break;

                case R.id.textview_back:
                    // Going back cancels registration and shows the login dialog again from the
                    // dialogLogin field.
                    dialogRegister.cancel();
                    dialogLogin.show();
                    break;
            }
        }

        /**
         * Rejects, in order, empty fields, disallowed characters, spaces (which the character
         * check allows) and anything under 4 characters. For example "abc" passes the first three
         * checks and fails on length.
         */
        private void checkRegister() {
            regis_username = edit_regis_username.getText().toString();
            regis_password = edit_regis_password.getText().toString();
            regis_repassword = edit_regis_password_again.getText().toString();

            if (regis_username.equals("") || regis_password.equals("")
                    || regis_repassword.equals("")) {
                Toast.makeText(DetailBookActivity.this, "กรุณากรอก " +
                        "รหัสสมาชิกหรือรหัสผ่าน", Toast.LENGTH_SHORT).show();
            } else if (!regis_username.matches("[a-zA-Z0-9@._.? ]*") ||
                    !regis_password.matches("[a-zA-Z0-9@._.? ]*") ||
                    !regis_repassword.matches("[a-zA-Z0-9@._.? ]*")) {
                Toast.makeText(DetailBookActivity.this, "ไม่อนุญาตให้ใชตัวอักษรพิเศษ",
                        Toast.LENGTH_SHORT).show();
            } else if (regis_username.contains(" ") || regis_password.contains(" ") ||
                    regis_repassword.contains(" ")) {
                Toast.makeText(DetailBookActivity.this, "ไม่อนุญาตให้ใช้เครื่องหมายวรรคตอน",
                        Toast.LENGTH_SHORT).show();
            } else if (regis_username.length() < 4 || regis_password.length() < 4 ||
                    regis_repassword.length() < 4) {
                Toast.makeText(DetailBookActivity.this, "รหัสสมาชิกหรือรหัสผ่านต้องมีอย่างน้อย 4 ตัวอักษร",
                        Toast.LENGTH_SHORT).show();
            } else {
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl("http://203.0.113.10:8080/elib/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                SimpleRetrofit simpleRetrofit = retrofit.create(SimpleRetrofit.class);
                Call<ChangePassItem> call = simpleRetrofit.checkRegister(regis_username, regis_password);
                call.enqueue(new Callback<ChangePassItem>() {
                    @Override
                    public void onResponse(Response<ChangePassItem> response) {
                        Log.d("TestUp", "" + response.raw());
                        if (response.body() == null) {
                            Toast.makeText(DetailBookActivity.this, "ไม่สามารถสมัครสมาชิกได้",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Log.d("TestUp", "" + response.body().getResponseMessage());
                        Log.d("TestUp", "" + response.body().getResponseCode());
                        // Any code other than "200" is reported as the username already existing.
                        // The password match is checked only after "200", and a mismatch keeps the
                        // first step on screen.
                        if (response.body().getResponseCode().equals("200")) {
                            if (regis_password.equals(regis_repassword)) {
                                edit_regis_username.setVisibility(View.INVISIBLE);
                                edit_regis_password.setVisibility(View.INVISIBLE);
                                edit_regis_password_again.setVisibility(View.INVISIBLE);
                                edit_regis_password_again.setVisibility(View.INVISIBLE);
                                btn_register.setVisibility(View.INVISIBLE);

                                btn_register_email.setVisibility(View.VISIBLE);
                                edit_regis_email.setVisibility(View.VISIBLE);

                            } else {
                                Toast.makeText(DetailBookActivity.this, "กรุณากรอกรหัสผ่านอีกครั้ง",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(DetailBookActivity.this, "ชื่อผู้ใช้นี้มีอยู่แล้วในระบบ",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Toast.makeText(DetailBookActivity.this, "ไม่สามารถสมัครสมาชิกได้",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        /**
         * Sends the username and password saved by checkRegister along with the e-mail. An empty
         * body or a network failure changes nothing on screen. On other codes the server's data
         * text is toasted and the first step's fields return.
         */
        private void Register() {
            regis_email = edit_regis_email.getText().toString();
            if (regis_email.equals("")) {
                Toast.makeText(DetailBookActivity.this, "กรุณากรอก E-mail",
                        Toast.LENGTH_SHORT).show();
            } else {
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl("http://203.0.113.10:8080/elib/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                SimpleRetrofit simpleRetrofit = retrofit.create(SimpleRetrofit.class);
                Call<RegisItem> call = simpleRetrofit.loadRegister(regis_username, regis_password, regis_email);
                call.enqueue(new Callback<RegisItem>() {
                    @Override
                    public void onResponse(Response<RegisItem> response) {
                        if (response.body() == null) {
                            return;
                        }
                        if (response.body().getResponseCode().equals("200")) {
                            // On success registration closes and the login dialog held in
                            // dialogLogin is shown again.
                            dialogRegister.cancel();
                            Toast.makeText(DetailBookActivity.this, "ลงทะเบียนสำเร็จ",
                                    Toast.LENGTH_SHORT).show();
                            dialogLogin.show();
                        } else {
                            Toast.makeText(DetailBookActivity.this, response.body().getData(),
                                    Toast.LENGTH_SHORT).show();
                            edit_regis_username.setVisibility(View.VISIBLE);
                            edit_regis_password.setVisibility(View.VISIBLE);
                            edit_regis_password_again.setVisibility(View.VISIBLE);
                            edit_regis_password_again.setVisibility(View.VISIBLE);
                            edit_regis_email.setVisibility(View.INVISIBLE);
                            btn_register.setVisibility(View.VISIBLE);

                            btn_register_email.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }
                });
            }
        }
    }
}
