package com.lanvitix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

/**
 * Small helpers shared by the viewers: stored settings, fonts, screen sizes and fades.
 */
public class Utils {
	private static final String PREFERENCE_NAME = "viewer_preference";

	/**
	 * The stored value, or "" when nothing is stored under the key.
	 */
	public static String getPreference(Context context, String key) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void setPreference(Context context, String key, String value) {
		context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static void setAllViewFont(Activity activity, Typeface font) {
		setAllViewFont((ViewGroup) activity.getWindow().getDecorView(), font);
	}

	/**
	 * Gives every TextView (buttons included) under the group the typeface.
	 */
	public static void setAllViewFont(ViewGroup group, Typeface font) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				setAllViewFont((ViewGroup) child, font);
			} else if (child instanceof TextView) {
				((TextView) child).setTypeface(font);
			}
		}
	}

	public static int getScreenWidth(WindowManager windowManager) {
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	public static int getScreenHeight(WindowManager windowManager) {
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

	public static int getScreenWidth(Context context) {
		return getScreenWidth((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
	}

	/**
	 * Top of the view in screen pixels.
	 */
	public static int getViewRelativeTop(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location[1];
	}

	/**
	 * Left of the view in screen pixels.
	 */
	public static int getViewRelativeLeft(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location[0];
	}

	public static float convertDpToPixel(float dp, Context context) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public static float convertPixelsToDp(float px, Context context) {
		return px / context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Shows the view at once and fades it in.
	 */
	public static void fadeViewIn(Context context, View view) {
		view.setVisibility(View.VISIBLE);
		view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
	}

	/**
	 * Makes the view INVISIBLE at once (it keeps its place) and fades it out while it is drawn
	 * for the animation.
	 */
	public static void fadeViewOut(Context context, View view) {
		view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
		view.setVisibility(View.INVISIBLE);
	}

	public static void openBrowser(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
