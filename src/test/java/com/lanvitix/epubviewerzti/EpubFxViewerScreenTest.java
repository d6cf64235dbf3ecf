/*
 * Starts VwMainActivity with a book placed at the external-storage path it opens, then builds
 * EpubFxViewerScreen from the intent the launcher started. The tests check the screen's title,
 * page flipping, menu panels, thumbnail strip, contents grid and bookmark grid. Pages live in an
 * Html5FlippingView whose child 1 is the page shown, and chapters load from the book unpacked into
 * TestEpub/exp/OEBPS. Thumbnails are judged by their top-left pixel against
 * TestEpub.thumbnailColor. The click and tap helpers idle the main looper afterwards, so whatever
 * a click posts has run before the assertions.
 */
package com.lanvitix.epubviewerzti;

import static com.example.user.doa.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.user.doa.Ui;
import com.lanvitix.android.html5flipping.Html5FlippingView;
import com.lanvitix.viewer.epub.TestEpub;
import com.mirobex.android.core.flipping.CurlDrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // page pictures are real PNGs, decoded as on a device
public class EpubFxViewerScreenTest {

    private EpubFxViewerScreen screen;
    private Html5FlippingView flip;

    /** Places a book at the path VwMainActivity names, starts it and opens the screen it starts. */
    private void open() throws Exception {
        TestEpub.book(new File(Environment.getExternalStorageDirectory(), "TestEpub/test(1).epub"), false);
        VwMainActivity launcher = Robolectric.buildActivity(VwMainActivity.class).setup().get();
        // The launcher finishes at once, and the screen is built from the intent it started, as
        // the system would do.
        assertTrue(launcher.isFinishing());
        Intent started = shadowOf(launcher).getNextStartedActivity();
        screen = Robolectric.buildActivity(EpubFxViewerScreen.class, started).setup().get();
        // Unpacking has ended once the progress panel is GONE, and the flip view is read only
        // after that.
        waitUntil(() -> screen.findViewById(R.id.viewerProgressPanel).getVisibility() == View.GONE);
        flip = screen.findViewById(R.id.viewerEpubFlipView);
    }

    private String page() {
        return shadowOf((WebView) flip.getChildAt(1)).getLastLoadedUrl();
    }

    private String chapter(int n) {
        return "file://" + new File(Environment.getExternalStorageDirectory(), "TestEpub/exp/OEBPS/ch" + n + ".xhtml");
    }

    private ViewGroup strip() {
        // The bottom pager's first child holds one item per page, in page order.
        return (ViewGroup) ((ViewGroup) screen.findViewById(R.id.viewerMenuBottomPager)).getChildAt(0);
    }

    private static int thumbColor(View item, int thumbId) {
        ImageView thumb = item.findViewById(thumbId);
        // Reads the top-left pixel of the thumbnail's bitmap. Tests compare it with the colour
        // TestEpub gives that page's picture.
        return ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(0, 0);
    }

    private static void clickItem(Dialog dialog, int gridId, int position) {
        GridView grid = dialog.findViewById(gridId);
        // Goes through the grid's item-click path rather than the child's own click, then idles so
        // whatever the click posts can run.
        grid.performItemClick(grid.getChildAt(position), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // Sends a down and an up 50 ms apart at (10, 10) through dispatchTouchEvent, so the view's
        // touch handling sees a tap rather than a performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensTheBookVwMainActivityNamesWithItsTitleAndPages() throws Exception {
        open();
        assertEquals("Test Book", Ui.text(screen.findViewById(R.id.viewerTitle)));
        assertEquals(chapter(1), page());
        assertEquals(chapter(2), shadowOf((WebView) flip.getChildAt(2)).getLastLoadedUrl());
        // The test book has two pages, so the strip holds two items.
        assertEquals(2, strip().getChildCount());
        // the strip shows each page's picture from the book, not the placeholder
        waitUntil(() -> thumbColor(strip().getChildAt(1), R.id.viewerMenuThumb) == TestEpub.thumbnailColor(2));
    }

    @Test
    public void theMenuButtonShowsTheMenusAndATapOnThePageHidesThem() throws Exception {
        open();
        View top = screen.findViewById(R.id.viewerTopPanel);
        View bottom = screen.findViewById(R.id.viewerBottomPanel);
        View glass = screen.findViewById(R.id.viewerMenuGlassView);
        // The menus start hidden. The menu button shows the top panel, the bottom panel and the
        // glass over the page.
        assertEquals(View.GONE, top.getVisibility());
        screen.findViewById(R.id.viewerMenuBt).performClick();
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(View.VISIBLE, glass.getVisibility());
        // A tap on the glass hides all three, while the menu button itself stays visible.
        tap(glass);
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());
        assertEquals(View.GONE, glass.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.viewerMenuBt).getVisibility());
    }

    @Test
    public void pagesFlipAndJumpFromTheStripAndTheContents() throws Exception {
        open();
        int w = flip.getWidth();
        // Dragging the shown page from 90% to 10% of the width turns forward to index 1. The strip
        // marks the current page's item with a red background.
        CurlDrag.drag(flip.getChildAt(1), w * 0.9f, w * 0.1f);
        assertEquals(1, flip.getCurrentPageIndex());
        assertEquals(chapter(2), page());
        assertEquals(Color.RED, ((ColorDrawable) strip().getChildAt(1).getBackground()).getColor());

        screen.findViewById(R.id.viewerMenuBt).performClick();
        // Clicking a strip item jumps straight to that page.
        strip().getChildAt(0).performClick();
        assertEquals(0, flip.getCurrentPageIndex());
        assertEquals(chapter(1), page());
        assertEquals(Color.RED, ((ColorDrawable) strip().getChildAt(0).getBackground()).getColor());

        screen.findViewById(R.id.viewerTocBt).performClick();
        Dialog toc = ShadowDialog.getLatestDialog();
        GridView tocGrid = toc.findViewById(R.id.viewerTocGridView);
        waitUntil(() -> thumbColor(tocGrid.getChildAt(1), R.id.viewerTocItemThumb) == TestEpub.thumbnailColor(2));
        // The grid item is clicked only after its picture has loaded.
        clickItem(toc, R.id.viewerTocGridView, 1);
        assertEquals(1, flip.getCurrentPageIndex());
        assertEquals(chapter(2), page());
        assertFalse(toc.isShowing());
    }

    @Test
    public void bookmarksAreAddedListedOpenedAndDeleted() throws Exception {
        open();
        flip.gotoPageIndex(1);
        screen.findViewById(R.id.viewerBkmBt).performClick();
        Dialog tob = ShadowDialog.getLatestDialog();
        GridView grid = tob.findViewById(R.id.viewerTobGridView);
        assertEquals(0, grid.getAdapter().getCount());
        click(tob, R.id.viewerTobAddBt);
        assertEquals(1, grid.getAdapter().getCount());
        View item = grid.getAdapter().getView(0, null, grid);
        // Page index 1 is listed as "02", one-based and two digits, along with today's date as
        // dd.MM.yy.
        assertEquals("02", Ui.text(item, R.id.viewerTobItemIndexTxt));
        assertEquals(new SimpleDateFormat("dd.MM.yy").format(new Date()),
                Ui.text(item, R.id.viewerTobItemDateTxt));
        waitUntil(() -> thumbColor(grid.getAdapter().getView(0, null, grid), R.id.viewerTobItemThumb)
                == TestEpub.thumbnailColor(2));

        flip.gotoPageIndex(0);
        // Opening the bookmark from page 0 jumps back to index 1 and closes the dialog.
        clickItem(tob, R.id.viewerTobGridView, 0);
        assertEquals(1, flip.getCurrentPageIndex());
        assertFalse(tob.isShowing());

        screen.findViewById(R.id.viewerBkmBt).performClick();
        // The test keeps using grid, so the button must bring back the same dialog and list.
        assertEquals(1, grid.getAdapter().getCount());
        click(tob, R.id.viewerTobEditBt);
        // In edit mode a click selects the bookmark and the OK button deletes it. Reopening then
        // shows none.
        clickItem(tob, R.id.viewerTobGridView, 0);
        click(tob, R.id.viewerTobDelOkBt);
        assertEquals(0, grid.getAdapter().getCount());
        screen.findViewById(R.id.viewerBkmBt).performClick();
        assertEquals(0, grid.getAdapter().getCount());
    }
}
