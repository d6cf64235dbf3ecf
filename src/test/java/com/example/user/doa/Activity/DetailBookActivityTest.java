/*
 * Robolectric tests open DetailBookActivity with the extras the store lists send, and follow it
 * into what it starts: preview, the PDF and EPUB readers, the video player, a browser chooser, the
 * shelf, the login and register dialogs and the share intents. The app's requests go to the server
 * that StubServerRule serves at SERVER. history() reads that server directly to see what the app
 * logged, and shelfRow() queries the DatabaseShelf table the app writes after a download. Files
 * land in the external storage folder that bookFile() names. StoreAsyncList is a singleton kept
 * between tests, so tearDown empties it; the later tests plant an unstarted AsyncDownloadTask in
 * it so that it stands for a download begun on an earlier visit.
 */
package com.example.user.doa.Activity;

import static com.example.user.doa.TestSupport.logged;
import static com.example.user.doa.TestSupport.waitUntil;
import static com.example.user.doa.Ui.logIn;
import static com.example.user.doa.Ui.tapForToast;
import static com.example.user.doa.Ui.text;
import static com.example.user.doa.Ui.type;
import static com.example.user.doa.Ui.userId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.example.user.doa.DatabaseShelf;
import com.example.user.doa.Adapter.RelateBookAdapter;
import com.example.user.doa.Fragment.UserProFragment;
import com.example.user.doa.Item.DatabaseShelfIem;
import com.example.user.doa.Item.RelateBook.RelateBookItem;
import com.example.user.doa.R;
import com.example.user.doa.Service.AsyncDownloadTask;
import com.example.user.doa.Service.StoreAsyncList;
import com.example.user.doa.StubServerRule;
import com.google.gson.Gson;
import com.lanvitix.epubindi.EpubViewerScreen;
import com.squareup.okhttp.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import retrofit.Response;

/** The book detail screen and what it opens, against the server stand-in (member1 is user 15). */
@RunWith(RobolectricTestRunner.class)
public class DetailBookActivityTest {
    /**
     * Base URL of the served API and files; the cover, file and web addresses the tests expect are
     * all built on it.
     */
    private static final String SERVER = "http://203.0.113.10:8080/doa_elib/";
    /**
     * Label of the download button once the book is on the shelf; download() and the later checks
     * compare against it.
     */
    private static final String READ = "อ่านเล่มนี้";

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        // Granted before each test because the downloads below write to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // The singleton keeps download tasks by key between tests; without this, a task planted by
        // downloadLeftRunning would show up on the next test's detail screen.
        StoreAsyncList.getInstance().clearAllObject();
    }

    /** Opens a book's detail as the store's lists do and waits for its data. */
    private static DetailBookActivity open(int cId, int cTypeId, int cSubTypeId, String name) {
        // bookImage is the medium cover under images/cover, for example 101_m.png for book 101.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailBookActivity.class).putExtra("bookcId", cId)
                .putExtra("cTypeId", cTypeId).putExtra("cSubTypeId", cSubTypeId).putExtra("cName", name)
                .putExtra("bookImage", SERVER + "images/cover/" + cId + "_m.png");
        DetailBookActivity activity = Robolectric.buildActivity(DetailBookActivity.class, intent).setup().get();
        // The name field fills only after the detail answer arrives, so a non-empty name marks the
        // data as loaded.
        waitUntil(() -> text(activity.findViewById(R.id.text_name)).length() > 0);
        return activity;
    }

    private static int drawn(View image) {
        // Gives the resource id the drawable was created from, so tests can compare an ImageView
        // with R.drawable ids such as defaultcoverbook or a type ribbon.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private static GridView filled(View grid, int rows) {
        // Waits for an exact row count rather than any rows, because the reviews grid is checked
        // at 2 and then at 3 after a post.
        waitUntil(() -> ((GridView) grid).getAdapter() != null && ((GridView) grid).getChildCount() == rows);
        return (GridView) grid;
    }

    private static List<DatabaseShelfIem> shelfRow(String user, int cId, int cTypeId) {
        // checkDownloadBook takes the ids as strings; one returned row means the book is shelved
        // for that user.
        return new DatabaseShelf(RuntimeEnvironment.getApplication()).checkDownloadBook(user, "" + cId, "" + cTypeId);
    }

    /** Taps Download and waits until the shelf row is written and the button reads "Read". */
    private static void download(DetailBookActivity activity, String user, int cId, int cTypeId) {
        activity.findViewById(R.id.button_dowload).performClick();
        // Both conditions matter: readTappedBeforeTheShelfRowExistsDoesNothing shows that the
        // label can turn to Read without any row being written.
        waitUntil(() -> shelfRow(user, cId, cTypeId).size() == 1 && text(activity.findViewById(R.id.button_dowload)).equals(READ));
    }

    /** Taps a button; returns the screen it starts. */
    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Robolectric records started intents instead of launching them, so a null result means
        // the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static File bookFile(String name) {
        // Downloads are named cId-cTypeId plus an extension in this folder, for example 101-1.pdf
        // for book 101 of type 1.
        return new File(Environment.getExternalStorageDirectory(), "DOA eLibrary/" + name);
    }

    /** The member's download history as the server has it. */
    private static String history(String userId) {
        // Asks the server directly, not through the app, so the test sees what the app logged.
        try (InputStream in = new URL(SERVER + "userApi/getContentStat.do?userId=" + userId).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // Rethrown unchecked so that the helper can be used inside waitUntil lambdas without
            // declaring IOException.
            throw new AssertionError(e);
        }
    }

    @Test
    public void detailShowsTheBookWithRelatedBooksAndReviews() {
        DetailBookActivity activity = open(101, 1, 1, "The Silent River");
        View screen = activity.getWindow().getDecorView();
        assertEquals("The Silent River", text(screen, R.id.text_name));
        assertEquals("Anong Srisuk", text(screen, R.id.text_author));
        assertEquals("Riverside Press", text(screen, R.id.text_publisher));
        assertEquals("Novels", text(screen, R.id.text_cate));
        assertEquals("อีบุ๊ค", text(screen, R.id.text_type));
        assertEquals("4", text(screen, R.id.text_page));
        // Only the unit is checked, since the figure depends on the served file.
        assertTrue(text(screen, R.id.text_size).endsWith(" KB"));
        assertEquals("A village waits for the river to speak again.", text(screen, R.id.text_detail));
        // Type 1 items carry the ribebook ribbon, while the type 3 item in
        // libraryOnlyItemsHideDownloadAndPreview carries ribbook.
        assertEquals(R.drawable.ribebook, drawn(activity.findViewById(R.id.imageView_type)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.preview_btn).getVisibility());
        assertEquals("ดาวน์โหลด", text(screen, R.id.button_dowload));
        // the category's first page, most read first; expanded, the grid lays out every row
        GridView related = filled(activity.findViewById(R.id.book_gridview), 20);
        assertEquals("The Silent River", text(related.getChildAt(0), R.id.new_item_textview));
        GridView reviews = filled(activity.findViewById(R.id.gridview_review), 2);
        assertEquals("member1", text(reviews.getChildAt(0), R.id.textview_username));
        assertEquals("The ending surprised me.", text(reviews.getChildAt(0), R.id.textview_comment));
    }

    @Test
    public void libraryOnlyItemsHideDownloadAndPreview() {
        DetailBookActivity book = open(301, 3, 1, "History of Siam");
        assertEquals("หนังสือเล่มนี้มีให้บริการที่ห้องสมุด", ShadowToast.getTextOfLatestToast());
        // Types 3 and 4 are held only at the library: each gets a toast and both buttons are
        // hidden; INVISIBLE, unlike GONE, keeps their space in the layout.
        assertEquals(View.INVISIBLE, book.findViewById(R.id.button_dowload).getVisibility());
        assertEquals(View.INVISIBLE, book.findViewById(R.id.preview_btn).getVisibility());
        assertEquals(R.drawable.ribbook, drawn(book.findViewById(R.id.imageView_type)));
        DetailBookActivity cd = open(401, 4, 4, "Nature Documentary DVD");
        assertEquals("CD/DVD แผ่นนี้มีให้บริการที่ห้องสมุด", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, cd.findViewById(R.id.button_dowload).getVisibility());
    }

    @Test
    public void postedCommentAppearsInTheReviews() {
        // With no one logged in, the comment button opens the login dialog instead of posting.
        logIn("");
        DetailBookActivity activity = open(101, 1, 1, "The Silent River");
        filled(activity.findViewById(R.id.gridview_review), 2);
        activity.findViewById(R.id.comment_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Logging in directly after dismissing the dialog lets the same screen post without going
        // through the dialog.
        logIn("15");
        type(activity.findViewById(R.id.editText_comment), "A quiet, lovely book.");
        assertEquals("แสดงความคิดเห็นเรียบร้อย", tapForToast(activity.findViewById(R.id.comment_btn)));
        // The grid grows from 2 to 3 rows, with the new comment first.
        GridView reviews = filled(activity.findViewById(R.id.gridview_review), 3);
        assertEquals("A quiet, lovely book.", text(reviews.getChildAt(0), R.id.textview_comment));
    }

    @Test
    public void previewPagesSwipeWithTheIndicator() {
        Intent intent = tap(open(101, 1, 1, "The Silent River"), R.id.preview_btn);
        // The recorded intent is built into a PreviewActivity, standing in for the platform
        // launching it.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        ViewPager pager = preview.findViewById(R.id.Viewpager);
        waitUntil(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        View indicator = preview.findViewById(R.id.pager_indicator);
        for (int page = 1; page < 3; page++) {
            // a tap right of the current dot moves on one page
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // A DOWN and then an UP at x = width - 1, the indicator's right edge, and y = 5
                // make one tap to the right of the current dot.
                indicator.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, indicator.getWidth() - 1, 5, 0));
            }
            // Runs the work queued on the main looper so that the tap's page change takes effect
            // before the current item is read.
            ShadowLooper.idleMainLooper();
            // page takes the values 1 and 2, so two taps move from the first of the three pages to
            // the last.
            assertEquals(page, pager.getCurrentItem());
        }
        preview.findViewById(R.id.finish).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void pdfDownloadIsWrittenLoggedShelvedAndReadInThePdfReader() throws Exception {
        logIn("15");
        DetailBookActivity activity = open(101, 1, 1, "The Silent River");
        download(activity, "15", 101, 1);
        File file = bookFile("101-1.pdf");
        // ISO-8859-1 maps each byte to one char, so the binary file can be read as text to check
        // the %PDF header.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        assertEquals("100 %", text(activity.findViewById(R.id.upload_count)));
        // logged pending, then final: the history of finished downloads grows from two to three
        waitUntil(() -> history("15").split("\"cId\"").length == 4);
        // The shelf row also keeps the category name that the detail shows.
        assertEquals("Novels", shelfRow("15", 101, 1).get(0).getBookCate());

        Intent reader = tap(activity, R.id.button_dowload);
        // Read passes the file path under the URL extra and the content id to the reader.
        assertEquals(file.getPath(), reader.getStringExtra("URL"));
        assertEquals(101, reader.getIntExtra("cId", 0));
        // the PDF reader opens the (encrypted) file and lists its four pages
        PdfFlipActivity pdf = Robolectric.buildActivity(PdfFlipActivity.class, reader).setup().get();
        RecyclerView pages = pdf.findViewById(R.id.recycler_list);
        waitUntil(() -> pages.getAdapter() != null);
        // Four items, matching the page count of 4 shown on the detail.
        assertEquals(4, pages.getAdapter().getItemCount());
        // a later visit offers Read at once, and the shelf lists the book and opens the same file
        assertEquals(READ, text(open(101, 1, 1, "The Silent River").findViewById(R.id.button_dowload)));
        // The shelf is built from the intent btn_shelf starts; populateItems makes the grid create
        // its children so the first book can be clicked.
        ShelfActivity shelf = Robolectric.buildActivity(ShelfActivity.class, tap(activity, R.id.btn_shelf)).setup().get();
        GridView books = shelf.findViewById(R.id.book_gridview);
        shadowOf(books).populateItems();
        books.performItemClick(books.getChildAt(0), 0, 0);
        assertEquals(file.getPath(), shadowOf(shelf).getNextStartedActivity().getStringExtra("URL"));
    }

    @Test
    public void guestEpubDownloadOpensTheEpubReaderWithItsOwnKey() {
        // "0" is the guest id; a guest's download is still shelved, under user "0".
        logIn("0");
        DetailBookActivity activity = open(102, 1, 2, "A Lantern in the Rain");
        download(activity, "0", 102, 1);
        Intent reader = tap(activity, R.id.button_dowload);
        assertEquals(EpubViewerScreen.class.getName(), reader.getComponent().getClassName());
        // The EPUB reader gets the file path and a unique key equal to the file's base name,
        // 102-1.
        assertEquals(bookFile("102-1.epub").getPath(), reader.getStringExtra("KEY_CONTENT_PATH"));
        assertEquals("102-1", reader.getStringExtra("KEY_CONTENT_UNIQUE"));
        assertTrue(bookFile("102-1.epub").length() > 0);
        // a guest's download is not logged on the server
        assertFalse(history("0").contains("\"cId\""));
    }

    @Test
    public void videoAndWebsiteItemsAreShelvedLoggedAndOpenTheirViewers() {
        logIn("");
        DetailBookActivity video = open(201, 2, 4, "Optics Lecture (Video)");
        // With no one logged in, the tap opens the login dialog; the test then logs in directly
        // and downloads from the same screen.
        video.findViewById(R.id.button_dowload).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        logIn("15");
        download(video, "15", 201, 2);
        // The video item is written to the server's download history too, as cId 201.
        waitUntil(() -> history("15").contains("\"cId\":201"));
        Intent play = tap(video, R.id.button_dowload);
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, play).setup().get();
        // The player's VideoView is the first child of the content view.
        ShadowVideoView shown = shadowOf((VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0));
        // It plays from the server URL of files/201.mp4 rather than from a local file, and is
        // already started.
        assertEquals(SERVER + "files/201.mp4", shown.getVideoURIString());
        assertEquals(ShadowVideoView.START, shown.getCurrentVideoState());

        // A browser activity with an http VIEW filter is registered so that the package manager
        // can resolve the website's intent.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
        DetailBookActivity site = open(202, 2, 5, "Digital Library Portal");
        download(site, "15", 202, 2);
        Intent chooser = tap(site, R.id.button_dowload);
        // The site opens through a chooser that wraps the VIEW intent for web/202.html.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Uri.parse(SERVER + "web/202.html"), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    }

    @Test
    public void downloadWithoutLoginAsksToLogInAsMemberGuestOrNewMember() {
        logIn("");
        DetailBookActivity activity = open(101, 1, 1, "The Silent River");
        activity.findViewById(R.id.button_dowload).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        // Forgot-password, from the login dialog, starts ForgotPassActivity.
        login.findViewById(R.id.textview_forgot).performClick();
        assertEquals(ForgotPassActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Register opens a second dialog on top of the login one.
        login.findViewById(R.id.textview_register).performClick();
        Dialog register = ShadowDialog.getLatestDialog();
        type(register.findViewById(R.id.editText_username), "member1");
        type(register.findViewById(R.id.editText_passworld), "abcd");
        type(register.findViewById(R.id.editText_passagain), "abcd");
        // The name member1 is already taken, so registration is refused with a toast.
        assertEquals("ชื่อผู้ใช้นี้มีอยู่แล้วในระบบ", tapForToast(register.findViewById(R.id.btn_register)));
        type(register.findViewById(R.id.editText_username), "reader9");
        // A free name moves registration to a second step that shows the e-mail field, hence the
        // wait.
        register.findViewById(R.id.btn_register).performClick();
        waitUntil(() -> register.findViewById(R.id.editText_email).getVisibility() == View.VISIBLE);
        type(register.findViewById(R.id.editText_email), "reader9@library.example");
        assertEquals("ลงทะเบียนสำเร็จ", tapForToast(register.findViewById(R.id.btn_register_email)));
        // After registering, the login dialog is still open for the new member to log in.
        assertTrue(login.isShowing());
        type(login.findViewById(R.id.editText_username), "reader9");
        type(login.findViewById(R.id.editText_passworld), "abcd");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> !login.isShowing());
        // The login dialog closes once logged in, and the new member has id 17.
        assertEquals("17", userId());

        logIn("");
        activity.findViewById(R.id.button_dowload).performClick();
        // textview_guess logs in as a guest, id "0", after which a new tap downloads under that
        // id.
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_guess).performClick();
        assertEquals("0", userId());
        download(activity, "0", 101, 1);
    }

    @Test
    public void shareButtonsFireTheirIntents() {
        DetailBookActivity activity = open(101, 1, 1, "The Silent River");
        // The first intent shares the library's web page for cid 101; the second also carries the
        // title and URL-encodes the page, with + for spaces.
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=http://library.example/ebook_detail?cid=101",
                tap(activity, R.id.btn_facebook).getDataString());
        assertEquals("https://twitter.com/intent/tweet?text=The+Silent+River&url=http%3A%2F%2Flibrary.example%2Febook_detail%3Fcid%3D101",
                tap(activity, R.id.btn_twitter).getDataString());
    }

    /** A member's download of book 101 that an earlier visit to its detail started (kept by key in StoreAsyncList). */
    private static AsyncDownloadTask downloadLeftRunning() {
        logIn("15");
        // The task is made but never executed here, so each test decides whether and when it runs.
        AsyncDownloadTask running = new AsyncDownloadTask("/101-1.pdf", SERVER + "files/101.pdf");
        // Its key is cId-cTypeId, the same as the file's base name, so the detail for book 101 of
        // type 1 finds it.
        StoreAsyncList.getInstance().putObject("101-1", running);
        return running;
    }

    @Test
    public void logoutCancelsTheDownloadOfTheShownBook() {
        AsyncDownloadTask running = downloadLeftRunning();
        DetailBookActivity activity = open(101, 1, 1, "The Silent River");
        // A task found under the book's key makes the screen show its progress box.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.boxogress).getVisibility());
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // UserProFragment is hosted in a plain FragmentActivity just to reach its logout button.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserProFragment()).commitNow();
        main.findViewById(R.id.user_logout_btn).performClick();
        // Logout both cancels the task and removes its key from StoreAsyncList.
        assertTrue(running.isCancelled());
        assertFalse(StoreAsyncList.getInstance().containsKey("101-1"));
    }

    @Test
    public void aDownloadFoundRunningOnReturnIsShelvedWithItsFile() {
        AsyncDownloadTask running = downloadLeftRunning();
        DetailBookActivity activity = open(101, 1, 1, "The Silent River");
        // The task starts only after the screen has found it, and the shelf row it leads to is
        // written by the time it finishes.
        running.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        waitUntil(() -> shelfRow("15", 101, 1).size() == 1);
        // The row keeps the file's full path on external storage.
        assertEquals(bookFile("101-1.pdf").getPath(), shelfRow("15", 101, 1).get(0).getBookPath());
        assertEquals(READ, text(activity.findViewById(R.id.button_dowload)));
    }

    @Test
    public void readTappedBeforeTheShelfRowExistsDoesNothing() {
        logIn("15");
        DetailBookActivity activity = open(101, 1, 1, "The Silent River");
        activity.findViewById(R.id.button_dowload).performClick();
        // logged out while the file comes in: the download is not shelved
        logIn("");
        // The label still turns to Read once the file has arrived.
        waitUntil(() -> text(activity.findViewById(R.id.button_dowload)).equals(READ));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // With no shelf row for the user, tapping Read starts no screen.
        assertNull(tap(activity, R.id.button_dowload));
    }

    /** Waits until a server answer with this HTTP status has been logged. */
    private static void answered(int status) {
        // Compares the number of log entries under the TestUp tag that contain code= and the
        // status.
        waitUntil(() -> logged("TestUp", "code=" + status) > 0);
    }

    /** Opens a book's detail while the server answers every request with an error status. */
    private static DetailBookActivity openOnError(int cId, int cTypeId, int cSubTypeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailBookActivity.class).putExtra("bookcId", cId)
                .putExtra("cTypeId", cTypeId).putExtra("cSubTypeId", cSubTypeId);
        DetailBookActivity activity = Robolectric.buildActivity(DetailBookActivity.class, intent).setup().get();
        // The name never fills without data, so a hidden progressBar2 marks the end of loading
        // instead.
        waitUntil(() -> activity.findViewById(R.id.progressBar2).getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void serverErrorsLeaveDetailReviewsCommentsAndPreviewUp() throws Exception {
        logIn("15");
        server.answerEveryRequestWith(500);
        DetailBookActivity activity = openOnError(101, 1, 1);
        // Drives the review callback directly with a 500 response; the reviews grid is left with
        // no adapter.
        new ReviewBookCallback(activity).onResponse(Response.error(500, ResponseBody.create(null, "")));
        assertNull(((GridView) activity.findViewById(R.id.gridview_review)).getAdapter());
        type(activity.findViewById(R.id.editText_comment), "A quiet, lovely book.");
        // The comment error toast shows only the status code.
        assertEquals("500", tapForToast(activity.findViewById(R.id.comment_btn)));
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, tap(activity, R.id.preview_btn)).setup().get();
        // Waiting for the logged 500 keeps the check from running before the preview's answer has
        // come back.
        answered(500);
        assertNull(((ViewPager) preview.findViewById(R.id.Viewpager)).getAdapter());
    }

    @Test
    public void serverErrorsOnLoginRegisterAndDownloadLogAreShownOrLeftUnshelved() throws Exception {
        AsyncDownloadTask running = downloadLeftRunning();
        DetailBookActivity activity = open(101, 1, 1, "The Silent River");
        running.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        // get() blocks until the download returns, true here, while the server still answers
        // normally; the errors switched on next hit the request that follows, so the book is not
        // shelved.
        assertTrue(running.get());
        server.answerEveryRequestWith(500);
        answered(500);
        assertEquals(0, shelfRow("15", 101, 1).size());

        logIn("");
        // Nobody is logged in, so the download tap opens the login dialog even though the detail
        // failed to load.
        openOnError(102, 1, 2).findViewById(R.id.button_dowload).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        type(login.findViewById(R.id.editText_username), "member1");
        type(login.findViewById(R.id.editText_passworld), "abcd");
        // Login and registration each show their own toast when the server answers 500.
        assertEquals("ไม่สามารถเข้าสู่ระบบได้", tapForToast(login.findViewById(R.id.btn_login)));
        login.findViewById(R.id.textview_register).performClick();
        Dialog register = ShadowDialog.getLatestDialog();
        type(register.findViewById(R.id.editText_username), "reader9");
        type(register.findViewById(R.id.editText_passworld), "abcd");
        type(register.findViewById(R.id.editText_passagain), "abcd");
        assertEquals("ไม่สามารถสมัครสมาชิกได้", tapForToast(register.findViewById(R.id.btn_register)));
    }

    @Test
    public void aRelatedRowReusedForABookWithoutNameOrCoverIsCleared() {
        // Gson reads with a lenient parser, which accepts single quotes; the second item has an
        // empty name and an empty cover.
        RelateBookItem books = new Gson().fromJson("{'data':{'items':[{'cName':'The Silent River','cTypeId':1,'imageM':'"
                + SERVER + "images/cover/101_m.png'},{'cName':'','cTypeId':1,'imageM':''}]}}", RelateBookItem.class);
        RelateBookAdapter adapter = new RelateBookAdapter(books, RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, null);
        // Waits until the first row shows the loaded cover instead of defaultcoverbook.
        waitUntil(() -> drawn(row.findViewById(R.id.new_item_imageview)) != R.drawable.defaultcoverbook);
        // Passing row back as convertView reuses it as a scrolling grid would, so the empty item
        // must clear the old name and reset the cover.
        adapter.getView(1, row, null);
        assertEquals("", text(row, R.id.new_item_textview));
        assertEquals(R.drawable.defaultcoverbook, drawn(row.findViewById(R.id.new_item_imageview)));
    }
}
