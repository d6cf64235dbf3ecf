package com.mirobex.android.core.flipping;

import android.graphics.Bitmap;
import android.graphics.PointF;

/**
 * Stand-in for the OpenGL mesh of one page (no OpenGL here): it keeps the page's front and back
 * bitmaps, and makes no textures or curl.
 */
public class CurlMesh {

	/** Set by the views for old API levels, where textures had to be resized; no textures are made here. */
	public static boolean resizeTexture = false;

	private Bitmap mFront;
	private Bitmap mBack;

	public void setBitmaps(Bitmap front, Bitmap back) {
		mFront = front;
		mBack = back;
	}

	public Bitmap getFrontBitmap() {
		return mFront;
	}

	public Bitmap getBackBitmap() {
		return mBack;
	}

	public void setCurlPos(PointF pos) {
	}
}
