/*
 * Robolectric tests for the page-curl view inside FlippingActivity: touches sent to the WebView
 * that lies over the curl turn pages forward or back or let short drags fall back, and each test
 * checks the page bitmaps' colours, the curl's current index and state, and the AnimateDone calls
 * in order. Further tests cover how the WebView's client treats remote and local links and the
 * two-page landscape mode. Each test calls start first, since it builds the activity and fills the
 * fields.
 */
package com.mirobex.android.core.flipping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlippingActivityTest {

    private FlippingActivity activity;
    private EBookCurlView curl;
    private WebView webView;
    /**
     * Holds one "fromLeft,toLeft" entry per finished animation, in the order they finish.
     */
    private final List<String> done = new ArrayList<>();

    private void start() {
        activity = Robolectric.buildActivity(FlippingActivity.class).setup().get();
        // Runs the work posted during setup, so the curl view and its page bitmaps exist before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        curl = (EBookCurlView) ((ViewGroup) activity.findViewById(R.id.flipping_curlViewContainer)).getChildAt(0);
        webView = activity.findViewById(R.id.flipping_webView);
        curl.setCallbackListener(new Callback_CurlView() {
            public void Callback_CurlView_AnimateStart_Pre(boolean fromLeft) {
            }

            public void Callback_CurlView_AnimateStart_Post(boolean fromLeft) {
            }

            public void Callback_CurlView_AnimateDone(boolean fromLeft, boolean toLeft) {
                done.add(fromLeft + "," + toLeft);
            }

            public void Callback_CurlView_ShowMenu(boolean show) {
            }
        });
    }

    /**
     * Pixel (1,1) stands for a page's colour in these checks.
     */
    private static int colour(Bitmap bitmap) {
        return bitmap.getPixel(1, 1);
    }

    @Test
    public void showsItsPageAndADragFromTheRightFlipsForward() {
        start();
        assertEquals("file:///android_asset/animation_css.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(1, curl.mViewMode);
        assertEquals(0xFFFFF3D6, colour(curl.mPageRight.getFrontBitmap()));

        int w = curl.getWidth();
        // A drag from 90% to 10% of the width goes right to left and turns forward: the index goes
        // to 1, the curl state returns to 0 and AnimateDone reports fromLeft false, toLeft true.
        CurlDrag.drag(webView, w * 0.9f, w * 0.1f);

        assertEquals(0xFFFFF3D6, colour(curl.mPageCurl.getFrontBitmap()));
        assertEquals(0xFFD6E8FF, colour(curl.mPageCurl.getBackBitmap()));
        assertEquals(1, curl.mCurrentIndex);
        assertEquals(0, curl.mCurlState);
        assertEquals("[false,true]", done.toString());
    }

    @Test
    public void dragsFromTheLeftFlipBackAndShortDragsFallBack() {
        start();
        int w = curl.getWidth();
        CurlDrag.drag(webView, w * 0.1f, w * 0.9f);
        // One backward turn from the start leaves the index at -1.
        assertEquals(-1, curl.mCurrentIndex);
        assertEquals(0xFFD6E8FF, colour(curl.mPageCurl.getFrontBitmap()));

        // Drags of 15% of the width from either edge fall back: they add "false,false" and
        // "true,true" and leave the index unchanged.
        CurlDrag.drag(webView, w * 0.95f, w * 0.8f);
        CurlDrag.drag(webView, w * 0.05f, w * 0.2f);
        assertEquals(-1, curl.mCurrentIndex);
        assertEquals("[true,false, false,false, true,true]", done.toString());
    }

    @Test
    public void aTouchWhileAPageIsTurningLeavesTheTurnToFinish() {
        start();
        int w = curl.getWidth();
        // a tap on the right of the page turns it; a short drag comes while it is still turning
        long t = SystemClock.uptimeMillis();
        webView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, 100, 0));
        webView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, w * 0.9f, 100, 0));
        // The short drag comes while the tapped page is still turning; one AnimateDone and index 1
        // show it neither started a second turn nor undid the first.
        CurlDrag.drag(webView, w * 0.9f, w * 0.8f);
        assertEquals(1, curl.mCurrentIndex);
        assertEquals("[false,true]", done.toString());
    }

    @Test
    public void remoteLinksOpenOutsideThePageThatHoldsTheBridge() {
        start();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The client is called directly: an http link goes to another activity as intent data
        // while the WebView stays on its asset page, whereas a file URL is loaded in the WebView
        // itself.
        client.shouldOverrideUrlLoading(webView, "http://example.com/");
        assertEquals("file:///android_asset/animation_css.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("http://example.com/", shadowOf(activity).getNextStartedActivity().getDataString());
        client.shouldOverrideUrlLoading(webView, "file:///android_asset/other.html");
        assertEquals("file:///android_asset/other.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsTwoPages() {
        start();
        assertTrue(curl.getWidth() > curl.getHeight());
        assertEquals(2, curl.mViewMode);
        assertEquals(0xFFD6E8FF, colour(curl.mPageLeft.getFrontBitmap()));
        // In landscape the renderer's two page rectangles meet at x 0, page 1 ending and page 2
        // starting there.
        assertEquals(0f, curl.mRenderer.getPageRect(1).right, 0.001f);
        assertEquals(0f, curl.mRenderer.getPageRect(2).left, 0.001f);
    }
}
