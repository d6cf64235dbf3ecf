/*
 * Robolectric tests for PdfFlipActivity and BookmarkManager. makePdf writes a four-page PDF with
 * each page filled in one colour, encrypted if a user password is given, and open starts the
 * activity on it through the URL, cId and cName extras. shownPage reads the index the reader
 * reports and also checks that the centre pixel of the displayed bitmap has that page's colour, so
 * every page assertion proves the page was drawn as well as chosen. drag, tapItem and click drive
 * the screen the way a user would. Each test then checks swipes, the thumbnail strip, bookmarks,
 * the grid, brightness, finishing, recreation or the failure path.
 */
package com.example.user.doa.Pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.user.doa.Activity.PdfFlipActivity;
import com.example.user.doa.R;
import com.example.user.doa.TestSupport;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PdfFlipActivityTest {

    /** Page i of the test PDFs is filled with COLORS[i]. */
    private static final int[] COLORS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00};

    /** A four-page PDF, protected by userPassword unless it is null. */
    private static String makePdf(String name, String userPassword) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (PDDocument doc = new PDDocument()) {
            for (int color : COLORS) {
                PDPage page = new PDPage(PDRectangle.A6);
                doc.addPage(page);
                try (PDPageContentStream out = new PDPageContentStream(doc, page)) {
                    // The shifts pull the red, green and blue bytes out of the ARGB int and drop
                    // alpha, so 0xFF00FF00 becomes (0, 255, 0). These are 0–255 components, which
                    // this overload of setNonStrokingColor takes.
                    out.setNonStrokingColor((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF);
                    // The rectangle covers the whole media box, so the centre pixel that
                    // shownColor samples has the page colour at any render scale.
                    out.addRect(0, 0, page.getMediaBox().getWidth(), page.getMediaBox().getHeight());
                    out.fill();
                }
            }
            if (userPassword != null) {
                // Only the user password matters to the activity under test. The owner password is
                // fixed, and a default AccessPermission grants every permission.
                StandardProtectionPolicy policy = new StandardProtectionPolicy("owner", userPassword, new AccessPermission());
                policy.setEncryptionKeyLength(128);
                // protect only sets the policy. The encryption is applied by the save below, so it
                // must be called first.
                doc.protect(policy);
            }
            doc.save(file);
        }
        // The returned path is what open puts in the URL extra.
        return file.getPath();
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views exist
     * when the controller is returned.
     */
    private static ActivityController<PdfFlipActivity> open(String path, int cId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfFlipActivity.class)
                .putExtra("URL", path).putExtra("cId", cId).putExtra("cName", "Test book");
        ActivityController<PdfFlipActivity> controller = Robolectric.buildActivity(PdfFlipActivity.class, intent).setup();
        TestSupport.waitUntil(() -> true);
        return controller;
    }

    private static MuPDFReaderView reader(PdfFlipActivity activity) {
        // The reader is read as the first child of container1. The failure-path test relies on
        // that container having no children at all, which this cast would not survive.
        return (MuPDFReaderView) ((ViewGroup) activity.findViewById(R.id.container1)).getChildAt(0);
    }

    /** The colour in the middle of the bitmap an ImageView shows, once it shows one. */
    private static int shownColor(View view) {
        ImageView image = (ImageView) view;
        // The drawable is polled because the view can exist before its bitmap is set. Both the
        // type check and the null check must pass before the cast below.
        TestSupport.waitUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Sampling the centre avoids any edge or border pixels, so it returns the solid page fill.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int shownPage(PdfFlipActivity activity) {
        MuPDFReaderView reader = reader(activity);
        // The reader must hold exactly one child view before the displayed view is read.
        TestSupport.waitUntil(() -> reader.getChildCount() == 1);
        // This check ties the reported index to the drawn page. If the index is 2 but the bitmap
        // is red (COLORS[0]), it fails here rather than in the caller.
        assertEquals(COLORS[reader.getDisplayedViewIndex()], shownColor(reader.getDisplayedView()));
        return reader.getDisplayedViewIndex();
    }

    /**
     * Sends down, move and up at y = 200, 100 ms apart, with the move at the midpoint. drag(v,
     * 300, 50) moves 250 px to the left. Equal fromX and toX make a tap with no movement.
     */
    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, toX, 200, 0));
        TestSupport.waitUntil(() -> true);
    }

    /** Taps the thumbnail of the given row of a strip or grid. */
    private static void tapItem(PdfFlipActivity activity, int recyclerId, int row) {
        RecyclerView list = (RecyclerView) activity.findViewById(recyclerId);
        // getChildAt(row) is a layout index. It matches the adapter position only while the list
        // is unscrolled and starts at position 0, so the wait needs row + 1 children.
        TestSupport.waitUntil(() -> list.getChildCount() > row);
        list.getChildAt(row).findViewById(R.id.imageView_page).performClick();
        TestSupport.waitUntil(() -> true);
    }

    private static void click(PdfFlipActivity activity, int id) {
        activity.findViewById(id).performClick();
        TestSupport.waitUntil(() -> true);
    }

    private static boolean marked(PdfFlipActivity activity) {
        // The visible bookmark icon is the only sign of the marked state that these tests read.
        return activity.findViewById(R.id.imageView_bookmark).getVisibility() == View.VISIBLE;
    }

    @Test
    public void protectedCopyOpensWithTheBase64OfItsIdAtPageOneWithThePageCount() throws Exception {
        // Base64 of "123"
        PdfFlipActivity activity = open(makePdf("protected.pdf", "MTIz"), 123).get();
        // Opening with id 123 must produce the first page in its own colour. That can only happen
        // if the password was accepted.
        assertEquals(0, shownPage(activity));
        // The strip has one item per page, so its count is the page count of the four-page file.
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.recycler_list)).getAdapter().getItemCount());
        // The title comes from the cName extra that open sets.
        assertEquals("Test book", ((TextView) activity.findViewById(R.id.textview_titile)).getText().toString());
    }

    @Test
    public void missingFileWrongFileAndWrongIdEndInTheFailurePath() throws Exception {
        File notPdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.pdf");
        try (FileWriter out = new FileWriter(notPdf)) {
            out.write("not a PDF");
        }
        // There are three failures here: a path that does not exist, a text file named .pdf, and
        // the protected file opened with id 124 instead of 123.
        String[] paths = {"/nowhere/book.pdf", notPdf.getPath(), makePdf("protected.pdf", "MTIz")};
        for (String path : paths) {
            // The log is cleared on each pass so that a message from an earlier path cannot
            // satisfy the check for the next one.
            ShadowLog.clear();
            ActivityController<PdfFlipActivity> controller = open(path, 124);
            // The path is the assertion message, so a failure names the case. An empty container
            // means no reader was added.
            assertEquals(path, 0, ((ViewGroup) controller.get().findViewById(R.id.container1)).getChildCount());
            assertTrue(path, ShadowLog.getLogsForTag("PdfFlipActivity").stream()
                    .anyMatch(log -> log.msg.equals("Document Not Opening")));
            // Each controller is destroyed before the next one opens.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void swipesFlipToTheNextAndPreviousPageAndATapTogglesTheMenus() throws Exception {
        PdfFlipActivity activity = open(makePdf("book.pdf", null), 1).get();
        View reader = reader(activity);
        // A drag from right to left moves forward one page, and left to right moves back. Trace: 0
        // → 1 → 2 → 1 → 0.
        drag(reader, 300, 50);
        assertEquals(1, shownPage(activity));
        drag(reader, 300, 50);
        assertEquals(2, shownPage(activity));
        drag(reader, 50, 300);
        assertEquals(1, shownPage(activity));
        drag(reader, 50, 300);
        // This extra backward swipe on page 0 leaves the reader on page 0, as the next assertion
        // checks.
        drag(reader, 50, 300);
        assertEquals(0, shownPage(activity));

        View menu = activity.findViewById(R.id.RelativeLayout_menu);
        View strip = activity.findViewById(R.id.recycler_list);
        // A tap with no movement hides both the menu and the strip. The second tap at the same
        // point shows them again.
        drag(reader, 150, 150);
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(View.GONE, strip.getVisibility());
        drag(reader, 150, 150);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.VISIBLE, strip.getVisibility());
    }

    @Test
    public void thumbnailStripJumpsToTheTappedPage() throws Exception {
        PdfFlipActivity activity = open(makePdf("book.pdf", null), 1).get();
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.recycler_list);
        // All four thumbnails must be laid out before child 3 is read.
        TestSupport.waitUntil(() -> strip.getChildCount() == 4);
        assertEquals(COLORS[3], shownColor(strip.getChildAt(3).findViewById(R.id.imageView_page)));
        // Thumbnail labels count from 1, so page index 3 is labelled "4" and shows yellow,
        // COLORS[3].
        assertEquals("4", ((TextView) strip.getChildAt(3).findViewById(R.id.textView_page)).getText().toString());
        tapItem(activity, R.id.recycler_list, 2);
        assertEquals(2, shownPage(activity));
    }

    @Test
    public void bookmarkButtonMarksAndUnmarksThePageAcrossARestart() throws Exception {
        String path = makePdf("book.pdf", null);
        // each round starts the screen again and finds the mark the round before left
        for (boolean markedBefore : new boolean[]{false, true, false}) {
            ActivityController<PdfFlipActivity> controller = open(path, 5);
            // Each round moves to page index 2 before reading the mark, because the mark belongs
            // to that page.
            tapItem(controller.get(), R.id.recycler_list, 2);
            assertEquals(markedBefore, marked(controller.get()));
            click(controller.get(), R.id.btn_bookmark);
            assertEquals(!markedBefore, marked(controller.get()));
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void gridListsThePagesOrTheBookmarksAndJumps() throws Exception {
        PdfFlipActivity activity = open(makePdf("book.pdf", null), 1).get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_grid);
        // Page 3 is marked before page 1, so the bookmark grid below must sort them rather than
        // keep the order they were added.
        for (int page : new int[]{3, 1}) {
            tapItem(activity, R.id.recycler_list, page);
            click(activity, R.id.btn_bookmark);
        }

        // The page grid opens with its own title and one item per page. Tapping row 2 jumps to
        // page index 2 and closes the grid.
        click(activity, R.id.btn_gird_page);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals("รายการสารบัญ", ((TextView) activity.findViewById(R.id.textview_titile_r)).getText().toString());
        assertEquals(4, grid.getAdapter().getItemCount());
        tapItem(activity, R.id.recycler_grid, 2);
        assertEquals(2, shownPage(activity));
        assertEquals(View.GONE, grid.getVisibility());

        click(activity, R.id.btn_gird_bookmark);
        assertEquals("รายการบุ๊คมาร์ค", ((TextView) activity.findViewById(R.id.textview_titile_r)).getText().toString());
        // In bookmark mode the grid holds only the two marked pages. Their labels are 1-based:
        // index 1 → "2" and index 3 → "4".
        TestSupport.waitUntil(() -> grid.getChildCount() == 2);
        // the bookmarked pages in order, each showing its own page
        for (int row = 0; row < 2; row++) {
            View item = grid.getChildAt(row);
            assertEquals(row == 0 ? "2" : "4", ((TextView) item.findViewById(R.id.textView_page)).getText().toString());
            assertEquals(COLORS[row == 0 ? 1 : 3], shownColor(item.findViewById(R.id.imageView_page)));
        }
        // Row 1 is page index 3, and it is marked, as the assertion after the jump checks.
        tapItem(activity, R.id.recycler_grid, 1);
        assertEquals(3, shownPage(activity));
        assertTrue(marked(activity));

        click(activity, R.id.btn_gird_page);
        // Closing from the page grid hides the grid and brings back the menu and the strip.
        click(activity, R.id.btn_close);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.RelativeLayout_menu).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recycler_list).getVisibility());
    }

    @Test
    public void brightnessDialogSetsTheWindowBrightness() throws Exception {
        PdfFlipActivity activity = open(makePdf("book.pdf", null), 1).get();
        click(activity, R.id.btn_setting);
        SeekBar seekBar = (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.pdfviewer_audio_seekbar);
        // Setting the bar to 40 must give a window brightness of 0.4, within 0.001.
        seekBar.setProgress(40);
        assertEquals(0.4f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void homeButtonFinishes() throws Exception {
        PdfFlipActivity activity = open(makePdf("book.pdf", null), 1).get();
        click(activity, R.id.btn_home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aConfigurationChangeKeepsThePage() throws Exception {
        ActivityController<PdfFlipActivity> controller = open(makePdf("book.pdf", null), 1);
        tapItem(controller.get(), R.id.recycler_list, 2);
        // recreate() replaces the activity, and controller.get() returns the new instance. Page 2
        // has to come through that rebuild.
        controller.recreate();
        TestSupport.waitUntil(() -> true);
        assertEquals(2, shownPage(controller.get()));
    }

    @Test
    public void bookmarksAreKeptPerBookOncePerPageInPageOrder() {
        // Bookmarks are kept per book id, so the "7" and "8" managers must not see each other's
        // pages.
        BookmarkManager book = new BookmarkManager(RuntimeEnvironment.getApplication(), "7");
        BookmarkManager other = new BookmarkManager(RuntimeEnvironment.getApplication(), "8");
        assertTrue(book.addBookmark(5));
        assertTrue(book.addBookmark(2));
        // Adding 5 a second time returns false, so each page is kept once.
        assertFalse(book.addBookmark(5));
        assertTrue(other.addBookmark(3));
        List<Bookmark> marks = book.getBookmarks();
        assertEquals(2, marks.size());
        // They were added as 5 then 2 but come back as 2, 5: the list is in page order.
        assertEquals(2, marks.get(0).bookmark_index);
        assertEquals(5, marks.get(1).bookmark_index);
        assertFalse(book.isBookmark(3));
        assertTrue(other.isBookmark(3));
        // Deleting a page that is not marked returns false and leaves both lists as they were.
        assertFalse(book.deleteBookmark(3));
        assertTrue(book.deleteBookmark(5));
        assertFalse(book.isBookmark(5));
        assertEquals(1, book.getBookmarks().size());
        // Deleting from book "7" leaves book "8" at its single mark.
        assertEquals(1, other.getBookmarks().size());
    }
}
