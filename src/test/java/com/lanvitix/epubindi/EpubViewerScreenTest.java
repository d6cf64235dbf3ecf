/*
 * Opens EpubViewerScreen under Robolectric, either with extras naming owner, book id and path or
 * with a file Uri, and checks the unpacked folder, what each chapter WebView loads, and the
 * contents, bookmark and settings dialogs. TestEpub builds the books, and its LoadingWebViewShadow
 * records each load, so lastLoad can read the base URL and HTML of a chapter view that chapterView
 * picks by chapter index. Every open waits for the progress panel to go. Tests call
 * TestEpub.pageLoaded on a chapter view before steps that need that chapter loaded. Bookmarks are
 * read back through BookmarkTable, and font choices through the stored preferences.
 */
package com.lanvitix.epubindi;

import static com.lanvitix.util.Utils.getPreference;
import static com.lanvitix.viewer.epub.TestEpub.chapterView;
import static com.lanvitix.viewer.epub.TestEpub.lastLoad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import com.example.user.doa.TestSupport;
import com.example.user.doa.Ui;
import com.lanvitix.viewer.epub.TestEpub;
import com.lanvitix.viewer.epub.db.BookmarkTable;
import com.lanvitix.viewer.epub.view.EpubView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URI;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestEpub.LoadingWebViewShadow.class)
public class EpubViewerScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static EpubViewerScreen open(Intent intent) {
        EpubViewerScreen screen = Robolectric.buildActivity(EpubViewerScreen.class, intent).setup().get();
        View panel = screen.findViewById(R.id.viewerProgressPanel);
        // A GONE progress panel is how every test knows unpacking has ended. If the panel stays
        // up, waitUntil fails after ten seconds.
        TestSupport.waitUntil(() -> panel.getVisibility() == View.GONE);
        return screen;
    }

    /** Opened as the book detail and the shelf open a downloaded book. */
    private EpubViewerScreen open(File book, String userId, String bookId) {
        Intent intent = new Intent(context, EpubViewerScreen.class);
        intent.putExtra(EpubConfigs.KEY_OWNER_UNIQUE, userId);
        // The content id names the unpack folder: a book at books/b.epub with id 42 unpacks into
        // books/42/exp.
        intent.putExtra(EpubConfigs.KEY_CONTENT_UNIQUE, bookId);
        intent.putExtra(EpubConfigs.KEY_CONTENT_PATH, book.getPath());
        intent.putExtra(EpubConfigs.KEY_IS_BASE64, false);
        return open(intent);
    }

    private File file(String name) {
        // Books sit under books/ in the app's external files folder, which is also where their
        // unpacked folders appear.
        return new File(context.getExternalFilesDir(null), "books/" + name);
    }

    private static EpubView epubView(EpubViewerScreen screen) {
        return screen.findViewById(R.id.viewerEpubView);
    }

    @Test
    public void bookFromExtrasIsUnpackedIntoItsOwnFolderAndShowsItsFirstChapter() throws Exception {
        EpubViewerScreen screen = open(TestEpub.book(file("b.epub"), false), "u1", "42");

        File folder = file("42/exp/OEBPS");
        assertTrue(new File(folder, "ch2.xhtml").exists());
        // Besides the chapters, the OEBPS folder gets viewer.js written in next to them.
        assertTrue(new File(folder, "viewer.js").exists());
        String url = lastLoad(chapterView(epubView(screen), 0)).baseUrl;
        assertTrue(url, url.startsWith("file:///" + new File(folder, "ch1.xhtml") + "?pageHeight="));
        String page = lastLoad(chapterView(epubView(screen), 0)).data;
        // The HTML is the chapter with a head put in front. The viewport meta comes first, and the
        // viewer.js script sits just before the chapter's own title.
        assertTrue(page, page.startsWith("<html><head>\n<meta name=\"viewport\""));
        assertTrue(page.contains("<script type=\"text/javascript\" src=\"viewer.js\"></script>\n<title>Chapter One"));

        TestEpub.pageLoaded(chapterView(epubView(screen), 0), 1000, "[]");
        // The titles are checked only after the first chapter is reported loaded, and they are
        // waited for because they arrive later.
        TestSupport.waitUntil(() -> "Test Book".equals(Ui.text(screen.findViewById(R.id.viewerBookNameTxt))));
        assertEquals("Chapter One", Ui.text(screen.findViewById(R.id.viewerChapterTitleTxt)));
    }

    @Test
    public void bookFromAFileUriIsCopiedAndUnpackedIntoTheAppFolder() throws Exception {
        File book = TestEpub.book(file("shared.epub"), false);
        EpubViewerScreen screen = open(new Intent(context, EpubViewerScreen.class).setData(Uri.fromFile(book)));

        // A book given by Uri is copied and unpacked under content/epub, into a folder named by
        // the hash code of its file name.
        File folder = new File(context.getExternalFilesDir(null), "content/epub/" + "shared.epub".hashCode() + "/OEBPS");
        TestSupport.waitUntil(() -> epubView(screen).getTocList() != null);
        assertTrue(lastLoad(chapterView(epubView(screen), 0)).baseUrl.startsWith("file:///" + new File(folder, "ch1.xhtml")));
    }

    @Test
    public void contentsListsTheChaptersAndAPickShowsIt() throws Exception {
        EpubViewerScreen screen = open(TestEpub.book(file("b.epub"), false), "u1", "42");

        screen.findViewById(R.id.viewerTableBt).performClick();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // The contents dialog has one row per chapter, labelled by title. Picking row 1 loads ch2
        // into chapter view 1, so chapter views are indexed by chapter.
        assertEquals(2, list.getListView().getAdapter().getCount());
        assertEquals("Chapter Two", list.getListView().getAdapter().getItem(1).toString());
        shadowOf(list).clickOnItem(1);
        assertTrue(lastLoad(chapterView(epubView(screen), 1)).baseUrl.contains("/OEBPS/ch2.xhtml?"));
    }

    @Test
    public void contentsPickOfAnEarlierChapterShowsItFromItsStart() throws Exception {
        EpubViewerScreen screen = open(TestEpub.book(file("b.epub"), false), "u1", "42");
        WebView first = chapterView(epubView(screen), 0);
        TestEpub.pageLoaded(first, 1000, "[]");
        // Kept so the test can show that picking chapter 0 below makes a new load rather than
        // leaving this one in place.
        Object shown = lastLoad(first);
        for (int chapter : new int[] {1, 0}) {
            screen.findViewById(R.id.viewerTableBt).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(chapter);
        }
        // Going to chapter 1 and back to 0 must load chapter 0 afresh, without a lastPage
        // parameter, and stand on page 0.
        assertNotSame(shown, lastLoad(first));
        String url = lastLoad(first).baseUrl;
        assertTrue(url, url.contains("/OEBPS/ch1.xhtml?") && !url.contains("lastPage"));
        assertEquals(0, epubView(screen).getCurrentPage());
    }

    @Test
    public void navContentsPageLinksOpenTheirChapter() throws Exception {
        // A book made with a nav document unpacks into an EPUB folder. Its contents button shows
        // that document in a WebView instead of a list.
        EpubViewerScreen screen = open(TestEpub.book(file("nav.epub"), true), "u1", "43");

        screen.findViewById(R.id.viewerTableBt).performClick();
        Dialog toc = ShadowDialog.getLatestDialog();
        WebView tocView = toc.findViewById(R.id.viewerTocWebView);
        String base = lastLoad(tocView).baseUrl;
        assertTrue(base, base.endsWith("/43/exp/EPUB/nav.xhtml"));
        // the page's link, resolved against the page as the WebView resolves it
        String link = URI.create(base.replace("file:////", "file:///")).resolve("ch2.xhtml").toString();
        // A WebView passes a followed link to shouldOverrideUrlLoading. Here that must close the
        // dialog and load ch2 into chapter view 1.
        shadowOf(tocView).getWebViewClient().shouldOverrideUrlLoading(tocView, link);
        assertFalse(toc.isShowing());
        assertTrue(lastLoad(chapterView(epubView(screen), 1)).baseUrl.contains("/EPUB/ch2.xhtml?"));
    }

    @Test
    public void bookmarkIsStoredListedOpenedAndDeleted() throws Exception {
        EpubViewerScreen screen = open(TestEpub.book(file("b.epub"), false), "u1", "42");
        EpubView epubView = epubView(screen);
        TestEpub.showAndMeasure(epubView, 2);
        View ribbon = screen.findViewById(R.id.viewerEpubBkmRibbon);
        // The test waits for the seek bar to show before bookmarking. Until a bookmark exists, the
        // ribbon stays hidden.
        TestSupport.waitUntil(() -> screen.findViewById(R.id.viewerSeekBar).getVisibility() == View.VISIBLE);
        assertFalse(ribbon.getVisibility() == View.VISIBLE);

        // Adding creates ViewerDBFile.db and stores a bookmark for section s1 under user u1 and
        // book 42, and it raises the ribbon.
        screen.findViewById(R.id.viewerBookmarkAddBt).performClick();
        assertTrue(context.getDatabasePath("ViewerDBFile.db").exists());
        assertEquals("s1", new BookmarkTable(context).getBookmarkList("u1", "42").get(0).getSectionInfo().getId());
        assertEquals(View.VISIBLE, ribbon.getVisibility());

        screen.findViewById(R.id.viewerBookmarkBt).performClick();
        Dialog bookmarks = ShadowDialog.getLatestDialog();
        ListView list = bookmarks.findViewById(R.id.viewerTobListView);
        // Robolectric runs no layout pass, so populateItems makes the rows before they are read.
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals("Chapter One", Ui.text(row, R.id.viewerTobItemTxtV1));
        assertEquals("Section 1", Ui.text(row, R.id.viewerTobItemTxtV2));
        assertFalse(row.findViewById(R.id.viewerTobItemDel).getVisibility() == View.VISIBLE);
        // Opening a bookmark closes the dialog and reloads its chapter with the section id in the
        // hash parameter.
        row.performClick();
        assertFalse(bookmarks.isShowing());
        assertTrue(lastLoad(chapterView(epubView, 0)).baseUrl.endsWith("&hash=s1"));

        // The test reuses bookmarks and list after this press, so the button must bring back the
        // same dialog.
        screen.findViewById(R.id.viewerBookmarkBt).performClick();
        bookmarks.findViewById(R.id.viewerTobEditBt).performClick();
        shadowOf(list).populateItems();
        View delete = list.getChildAt(0).findViewById(R.id.viewerTobItemDel);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // In edit mode, delete empties both the adapter and the table. The ribbon goes once the
        // dialog is left, which is waited for.
        delete.performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(new BookmarkTable(context).getBookmarkList("u1", "42").isEmpty());
        bookmarks.findViewById(R.id.viewerTobBackBt).performClick();
        TestSupport.waitUntil(() -> ribbon.getVisibility() != View.VISIBLE);
    }

    @Test
    public void settingsChangeFontSizeWithinBoundsAndFontKeptPerUserAndBook() throws Exception {
        File book = TestEpub.book(file("b.epub"), false);
        EpubViewerScreen screen = open(book, "u1", "42");
        WebView chapter = chapterView(epubView(screen), 0);
        TestEpub.pageLoaded(chapter, 1000, "[]");

        screen.findViewById(R.id.viewerSettingBt).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        TestSupport.waitUntil(settings::isShowing);
        // Default size is 100, as the other user's load shows, and one increase gives 140, so each
        // step is 40. Three decreases go 100, 60, then stay at the floor of 60. From 60, thirteen
        // increases reach 580 and the fourteenth is refused. The size is kept under the prefix key
        // plus user and book id.
        settings.findViewById(R.id.settingIncSize).performClick();
        assertTrue(lastLoad(chapter).baseUrl.contains("&fontSize=140"));
        for (int i = 0; i < 3; i++) {
            settings.findViewById(R.id.settingDecSize).performClick();
        }
        assertEquals("60", getPreference(context, "KEY_VIEWER_FONTSIZE_PREFIX_u1_42"));
        for (int i = 0; i < 14; i++) {
            settings.findViewById(R.id.settingIncSize).performClick();
        }
        assertEquals("580", getPreference(context, "KEY_VIEWER_FONTSIZE_PREFIX_u1_42"));

        TestEpub.pageLoaded(chapter, 1000, "[]");
        Button tahoma = settings.findViewById(R.id.settingFont2);
        tahoma.performClick();
        // Choosing Tahoma reloads with both the family and the kept size. The chosen button turns
        // blue_viewer and the other turns grey.
        assertTrue(lastLoad(chapter).baseUrl.contains("&fontfamily=Tahoma&fontSize=580"));
        assertEquals(context.getColor(R.color.blue_viewer), tahoma.getCurrentTextColor());
        assertEquals(0xFF888888, ((Button) settings.findViewById(R.id.settingFont1)).getCurrentTextColor());

        // Reopening as u1 on book 42 brings back Tahoma at 580, while u2 on the same book gets an
        // empty family and size 100.
        String again = lastLoad(chapterView(epubView(open(book, "u1", "42")), 0)).baseUrl;
        assertTrue(again.endsWith("&fontfamily=Tahoma&fontSize=580"));
        String otherUser = lastLoad(chapterView(epubView(open(book, "u2", "42")), 0)).baseUrl;
        assertTrue(otherUser.endsWith("&fontfamily=&fontSize=100"));
    }

    @Test
    public void libraryButtonClosesTheReader() throws Exception {
        EpubViewerScreen screen = open(TestEpub.book(file("b.epub"), false), "u1", "42");
        screen.findViewById(R.id.viewerLibBt).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aBookThatIsNotAZipOrIsMissingDoesNotKeepTheLoadingPanelUp() throws Exception {
        File notZip = new File(context.getExternalFilesDir(null), "x.txt");
        java.nio.file.Files.write(notZip.toPath(), "not a zip".getBytes());
        assertEquals(View.GONE, open(notZip, "u1", "50").findViewById(R.id.viewerProgressPanel).getVisibility());
        assertEquals(View.GONE, open(file("gone.epub"), "u1", "51").findViewById(R.id.viewerProgressPanel).getVisibility());
    }
}
