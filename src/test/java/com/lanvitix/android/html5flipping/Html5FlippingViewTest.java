/*
 * Drives Html5FlippingView inside a test MainActivity under Robolectric and checks the three
 * WebView children it keeps. As the assertions read them, child 0 holds the previous page, child 1
 * the page shown and child 2 the next one, with an empty URL where there is none. Each test starts
 * from the activity's own storage page list, or swaps in a short list with useList, which also
 * counts page-change callbacks in changes. Pages turn through gotoPageIndex, through CurlDrag
 * drags on the shown child, and through links fed to that child's WebViewClient.
 */
package com.lanvitix.android.html5flipping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.lanvitix.android.html5flipping.test.MainActivity;
import com.mirobex.android.core.flipping.CurlDrag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Html5FlippingViewTest {

    private MainActivity activity;
    private Html5FlippingView flip;
    private Html5WebView page;
    /**
     * Counted by the listener that useList registers. JUnit builds a new instance for each test,
     * so it starts at zero every time.
     */
    private int changes;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work the activity posted during setup, so the children hold their first loads
        // before any test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        flip = activity.findViewById(R.id.flip_view);
        page = (Html5WebView) flip.getChildAt(1);
    }

    /**
     * Reads the child's latest load as recorded by its shadow. A child that has loaded nothing
     * compares equal to "" in these tests.
     */
    private String url(int child) {
        return shadowOf((WebView) flip.getChildAt(child)).getLastLoadedUrl();
    }

    /**
     * Storage pages are numbered from 1, so the page at index i is expected to show storagePage(i
     * + 1).
     */
    private static String storagePage(int n) {
        return "file:///" + Environment.getExternalStorageDirectory() + "/html5/nbtc/page" + n + ".html";
    }

    private void useList(String... urls) {
        flip.setUrlList(new ArrayList<>(Arrays.asList(urls)));
        // The listener is set after the list, so replacing the list never adds to changes.
        flip.setOnPageChangeListener(() -> changes++);
    }

    @Test
    public void testScreenLoadsStoragePagesAndItsButtonJumpsToOneOfTheFirstSix() {
        assertEquals(storagePage(1), url(1));
        assertEquals(storagePage(2), url(2));
        assertEquals("", url(0));

        assertTrue(flip.gotoPageIndex(10));
        activity.findViewById(R.id.button).performClick();
        int index = flip.getCurrentPageIndex();
        assertTrue(index >= 0 && index <= 5);
        assertEquals(storagePage(index + 1), url(1));
        assertEquals(storagePage(index + 2), url(2));
    }

    @Test
    public void gotoPageIndexStaysInsideTheList() {
        useList("a.html", "b.html", "c.html");
        // Both -1 and 3 (the list size) are refused without a callback. The last index, 2, is
        // taken with one callback, leaving b.html before it and no next page.
        assertFalse(flip.gotoPageIndex(-1));
        assertFalse(flip.gotoPageIndex(3));
        assertEquals(0, changes);
        assertTrue(flip.gotoPageIndex(2));
        assertEquals(2, flip.getCurrentPageIndex());
        assertEquals(1, changes);
        assertEquals("b.html", url(0));
        assertEquals("c.html", url(1));
        assertEquals("", url(2));
    }

    @Test
    public void dragsFlipBetweenTheFirstAndTheLastPage() {
        useList("a.html", "b.html", "c.html");
        int w = flip.getWidth();
        // Dragging right from 10% to 90% of the width on the first page turns nothing, because no
        // page comes before it.
        CurlDrag.drag(page, w * 0.1f, w * 0.9f);
        assertEquals(0, flip.getCurrentPageIndex());

        // A leftward drag turns forward one page. The page after it is loaded into child 2 but
        // kept INVISIBLE.
        CurlDrag.drag(page, w * 0.9f, w * 0.1f);
        assertEquals(1, flip.getCurrentPageIndex());
        assertEquals(1, changes);
        assertEquals("b.html", url(1));
        assertEquals("c.html", url(2));
        assertEquals(View.INVISIBLE, flip.getChildAt(2).getVisibility());

        // A drag over 15% of the width and one of only 5 pixels both fall short of a turn.
        CurlDrag.drag(page, w * 0.95f, w * 0.8f);
        CurlDrag.drag(page, w * 0.5f, w * 0.5f + 5);
        assertEquals(1, flip.getCurrentPageIndex());

        // The first drag reaches index 2 and raises changes to 2. The second starts on the last
        // page and stays there, and the drag back brings the count to 3.
        CurlDrag.drag(page, w * 0.9f, w * 0.1f);
        CurlDrag.drag(page, w * 0.9f, w * 0.1f);
        assertEquals(2, flip.getCurrentPageIndex());

        CurlDrag.drag(page, w * 0.1f, w * 0.9f);
        assertEquals(1, flip.getCurrentPageIndex());
        assertEquals("b.html", url(1));
        assertEquals(3, changes);
    }

    @Test
    public void aDragWhileAPageIsTurningLeavesTheTurnToFinish() {
        useList("a.html", "b.html", "c.html");
        int w = flip.getWidth();
        CurlDrag.swipe(page, w * 0.9f, w * 0.1f);
        // the page is still turning when the next short drag comes
        CurlDrag.drag(page, w * 0.95f, w * 0.8f);
        // The turn the swipe began still ends on index 1. The short drag neither cancels it nor
        // turns back.
        assertEquals(1, flip.getCurrentPageIndex());
    }

    @Test
    public void linksOpenTheirPageTheBrowserOrNothing() {
        WebView view = page;
        // A link to storage page 3 jumps to index 2. An http link is handed on in an activity
        // intent carrying the URL. An asset link missing from the list leaves the index at 0.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, storagePage(3));
        assertEquals(2, flip.getCurrentPageIndex());

        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://example.com/");
        Intent browser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("http://example.com/", browser.getDataString());

        useList("about:blank");
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "file:///android_asset/a.html");
        assertEquals(0, flip.getCurrentPageIndex());
    }
}
