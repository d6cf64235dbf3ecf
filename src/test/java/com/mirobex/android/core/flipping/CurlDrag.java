package com.mirobex.android.core.flipping;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

/** Drags a finger across a view as a user would, and lets a curl animation run to its end. */
public final class CurlDrag {

    private CurlDrag() {
    }

    /** Down at fromX, five moves to toX, up at toX, halfway down the view; then waits out the curl. */
    public static void drag(View target, float fromX, float toX) {
        swipe(target, fromX, toX);
        // The curl animates for 300 ms of wall time; the flipping view then waits 500 ms of looper time.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Down at fromX, five moves to toX, up at toX, halfway down the view; the curl is left running. */
    public static void swipe(View target, float fromX, float toX) {
        float y = target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            float x = fromX + (toX - fromX) * i / 5;
            target.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
