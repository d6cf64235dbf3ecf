package com.example.user.doa.Pdf;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.example.user.doa.R;

/**
 * Slides the reader's bars in or out at the top and bottom edges; a bar moved out is GONE, one moved in
 * is VISIBLE.
 */
public class AnimationAdder {

    public static void moveInTop(View view) {
        move(view, View.VISIBLE, R.anim.move_show_menu);
    }

    public static void moveOutTop(View view) {
        move(view, View.GONE, R.anim.move_close_menu);
    }

    public static void moveInBot(View view) {
        move(view, View.VISIBLE, R.anim.move_show_recycle);
    }

    public static void moveOutBot(View view) {
        move(view, View.GONE, R.anim.move_close_recycle);
    }

    private static void move(View view, int visibility, int anim) {
        view.setVisibility(visibility);
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), anim));
    }
}
