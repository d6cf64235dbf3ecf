/*
 * Drives the guide screen under Robolectric: the activity is built, its pager is stepped through
 * all six pages by tapping the right end of the page indicator, and each page is checked for the
 * right number label and image resource. The test then taps the finish control and expects the
 * activity to be finishing.
 */
package com.example.user.doa.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.user.doa.R;
import com.example.user.doa.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void guideSwipesThroughSixNumberedPagesAndCloses() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.Viewpager);
        View indicator = activity.findViewById(R.id.pager_indicator);
        // Expected image resource per page index, so page 2 (shown as "3") must show manual03.
        int[] images = {R.mipmap.manual01, R.mipmap.manual02, R.mipmap.manual03, R.mipmap.manual04, R.mipmap.manual05, R.mipmap.manual06};
        assertEquals(6, pager.getAdapter().getCount());
        for (int page = 0; page < 6; page++) {
            // Page 0 is where the pager starts, so only later pages need a tap to reach.
            if (page > 0) {
                // a tap right of the current dot moves the pager one page on
                for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    // Down then up at x = width - 1, the rightmost pixel, and y = 5 make one tap
                    // on the far right of the indicator.
                    indicator.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, indicator.getWidth() - 1, 5, 0));
                }
            }
            // Runs what the tap posted to the main looper before the current item is read.
            ShadowLooper.idleMainLooper();
            assertEquals(page, pager.getCurrentItem());
            View shown = null;
            // The pager holds the current page and its neighbours as children, so the shown page
            // is found by its label, page + 1, rather than by child index.
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                if (Ui.text(child, R.id.textview_page).equals(String.valueOf(page + 1))) {
                    shown = child;
                }
            }
            ImageView image = shown.findViewById(R.id.imageView_guide);
            // Compares the resource the drawable was loaded from, not the bitmap.
            assertEquals(images[page], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        activity.findViewById(R.id.finish).performClick();
        assertTrue(activity.isFinishing());
    }
}
