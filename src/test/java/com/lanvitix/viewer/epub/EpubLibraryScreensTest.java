/*
 * Robolectric tests that drive the reader app's screens end to end: the launcher buttons, the
 * EpubView test screen with its seek bar and settings dialog, the default viewer opened from
 * intent extras, the file browser, and the VwMainActivity hand-off to EpubViewerScreen. Books come
 * from TestEpub, and each WebView's page load is completed by hand with TestEpub.pageLoaded. Most
 * checks read the base URL of a chapter page's last load and look for the chapter file and query
 * parameters in it.
 */
package com.lanvitix.viewer.epub;

import static com.lanvitix.viewer.epub.TestEpub.chapterView;
import static com.lanvitix.viewer.epub.TestEpub.lastLoad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.user.doa.TestSupport;
import com.lanvitix.epubindi.EpubConfigs;
import com.lanvitix.epubindi.EpubViewerScreen;
import com.lanvitix.epubindi.VwMainActivity;
import com.lanvitix.util.file.FileBrowserActivity;
import com.lanvitix.viewer.epub.view.EpubView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The shadow makes every WebView in this class report load progress 10 after a load and 100 only
 * once TestEpub.pageLoaded has run on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestEpub.LoadingWebViewShadow.class)
public class EpubLibraryScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a one-event gesture with down time 0 at x 1, so the touch always lands at the left
     * edge of the view, at height y.
     */
    private static void touch(View view, int action, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 1, y, 0));
    }

    @Test
    public void launcherOpensTheTestScreenAndPreparesEp3() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A click only records the start request, so the test reads the next started activity from
        // the shadow rather than a running screen.
        main.findViewById(R.id.mainBt1).performClick();
        assertEquals(EpubTestScreen.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.mainBt2).performClick();
        File chapters = new File(context.getExternalFilesDir(null), "content/epub/3/OEBPS");
        // mainBt2 prepares the book off the test thread, so this polls until the head file exists
        // before checking that ch2.xhtml is also there.
        TestSupport.waitUntil(() -> new File(chapters, "viewer_html_head.txt").exists());
        assertTrue(new File(chapters, "ch2.xhtml").exists());
    }

    @Test
    public void testScreenShowsAecAndItsSeekBarAndSettingsMoveTheBook() {
        EpubTestScreen screen = Robolectric.buildActivity(EpubTestScreen.class).setup().get();
        EpubView epubView = screen.findViewById(R.id.testEpubView);
        // Loads chapter 1 and lets the measuring WebView go through three chapters at 1000 px
        // each, 3000 px in all, so the wait below for a seek bar maximum over 2000 can pass.
        TestEpub.showAndMeasure(epubView, 3);
        assertTrue(lastLoad(chapterView(epubView, 0)).baseUrl.contains("/content/epub/aec/OEBPS/ch1.xhtml?"));

        View seekBar = screen.findViewById(R.id.testSeekBar);
        TestSupport.waitUntil(() -> ((android.widget.SeekBar) seekBar).getMax() > 2000);
        // A down and up at x 1, y 0 taps the start of the bar; the test expects the third chapter
        // page, index 2, to be reloaded with a y offset in its URL.
        touch(seekBar, MotionEvent.ACTION_DOWN, 0);
        touch(seekBar, MotionEvent.ACTION_UP, 0);
        String url = lastLoad(chapterView(epubView, 2)).baseUrl;
        assertTrue(url, url.contains("/ch3.xhtml?") && url.contains("&y="));

        // Finishes that load first, so the loads checked after each settings click are new ones.
        TestEpub.pageLoaded(chapterView(epubView, 2), 1000, "[]");
        screen.findViewById(R.id.testBt3).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.settingIncSize).performClick();
        assertTrue(lastLoad(chapterView(epubView, 2)).baseUrl.contains("&fontSize=120"));
        TestEpub.pageLoaded(chapterView(epubView, 2), 1000, "[]");
        // The font choice adds fontfamily ahead of the fontSize=120 already set, so the new load
        // carries both.
        settings.findViewById(R.id.settingFont2).performClick();
        assertTrue(lastLoad(chapterView(epubView, 2)).baseUrl.contains("&fontfamily=Circular&fontSize=120"));
    }

    @Test
    public void defaultViewerShowsTheBookItsExtrasName() throws Exception {
        File root = new File(context.getExternalFilesDir(null), "root");
        Intent intent = new Intent(context, EpubDefaultViewer.class)
                .putExtra(EpubDefaultViewer.STR_ROOT_PATH, root.getPath())
                .putExtra(EpubDefaultViewer.STR_FILE_PATH, TestEpub.book(new File(root, "b.epub"), false).getPath())
                .putExtra(EpubDefaultViewer.STR_BOOK_ID, "7");
        EpubView epubView = Robolectric.buildActivity(EpubDefaultViewer.class, intent).setup().get().findViewById(R.id.testEpubView);
        TestSupport.waitUntil(() -> epubView.getTocList() != null);
        // The viewer is expected to unpack book id 7 under <root>/7/data, giving
        // root/7/data/OEBPS/ch1.xhtml for a book built without nav.
        assertTrue(lastLoad(chapterView(epubView, 0)).baseUrl.startsWith("file:///" + root + "/7/data/OEBPS/ch1.xhtml?"));
    }

    /**
     * Joins each row's file name with a trailing ";", e.g. "Books;z.txt;", or "" for an empty
     * list; populateItems lays the adapter's rows out as child views so getChildAt can reach them.
     */
    private static String names(ListView list) {
        shadowOf(list).populateItems();
        String names = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            names += ((TextView) list.getChildAt(i).findViewById(R.id.file_name)).getText() + ";";
        }
        return names;
    }

    @Test
    public void fileBrowserWalksExternalStorageAndReturnsThePickedFile() throws Exception {
        File top = Environment.getExternalStorageDirectory();
        new File(top, "Books").mkdirs();
        new File(top, "Books/a.epub").createNewFile();
        new File(top, "z.txt").createNewFile();
        new File(top, ".hidden").createNewFile();
        Activity browser = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
        ListView list = browser.findViewById(R.id.file_list);
        TextView path = browser.findViewById(R.id.file_browser_c_path);
        assertEquals(top.getPath(), path.getText().toString());
        // The folder is expected first and the dot file left out.
        assertTrue(names(list), names(list).startsWith("Books;") && names(list).contains("z.txt;") && !names(list).contains(".hidden"));

        shadowOf(list).performItemClick(0);
        assertEquals("a.epub;", names(list));
        // The test expects two back presses to bring the path back to the top folder.
        browser.findViewById(R.id.back_btn).performClick();
        browser.findViewById(R.id.back_btn).performClick();
        assertEquals(top.getPath(), path.getText().toString());

        // The first click opens Books again and the second picks a.epub, which ends the browser
        // with RESULT_OK and the full path in the "path" extra.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(0);
        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertEquals(top + "/Books/a.epub", shadowOf(browser).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void vwMainOpensTheReaderOnTheBookAtItsPath() throws Exception {
        File book = TestEpub.book(new File(Environment.getExternalStorageDirectory(), "ep3IDPF.epub"), false);
        VwMainActivity main = Robolectric.buildActivity(VwMainActivity.class).setup().get();
        // VwMainActivity finishes at once and starts the reader with the book's path in
        // KEY_CONTENT_PATH.
        assertTrue(main.isFinishing());
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(book.getPath(), open.getStringExtra(EpubConfigs.KEY_CONTENT_PATH));

        EpubViewerScreen reader = Robolectric.buildActivity(EpubViewerScreen.class, open).setup().get();
        EpubView epubView = reader.findViewById(com.lanvitix.epubindi.R.id.viewerEpubView);
        TestSupport.waitUntil(() -> epubView.getTocList() != null);
        // The reader is expected to unpack into a folder named "testKub" plus the hash code of the
        // book's path string, with the book under exp/OEBPS.
        assertTrue(lastLoad(chapterView(epubView, 0)).baseUrl.contains("/testKub" + book.getPath().hashCode() + "/exp/OEBPS/ch1.xhtml?"));
    }
}
