package com.lanvitix.android.html5.customflipping;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.mirobex.android.core.flipping.CurlView;
import com.mirobex.android.core.flipping.EBookCurlRenderer;

/**
 * Curl view over a list of pages: it curls only between the first and the last page, takes the
 * page bitmaps by index and size, and refreshes the current page's bitmap on the next touch after
 * the page has changed. The pages themselves are shown by views beneath it; the surface holds only
 * the curling page.
 */
public class CustomCurlView extends CurlView {

	/** Gives the bitmap of a page at the page size, and the number of pages. */
	public interface BitmapProvider {
		Bitmap getBitmap(int width, int height, int index);

		int getBitmapCount();
	}

	protected BitmapProvider mBitmapProvider;
	/** Whether the last page may be curled forward. */
	protected boolean mAllowLastPageCurl = false;
	/** Set when the page has changed; the next touch down then refreshes its bitmap. */
	protected boolean reqUpdateCurrentPage;
	/** A release with no curl between these x positions (pixels) does nothing: the outer fifths act. */
	protected float outSidePixelLeft;
	protected float outSidePixelRight;

	public CustomCurlView(Context context) {
		super(context);
		init(context);
	}

	public CustomCurlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/** Installs the renderer, once. */
	void init(Context context) {
		if (mRenderer == null) {
			mRenderer = new EBookCurlRenderer(this);
			setRenderer(mRenderer);
		}
		createMesh();
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public void setBitmapProvider(BitmapProvider bitmapProvider) {
		mBitmapProvider = bitmapProvider;
	}

	/** Moves to a page; its bitmap is taken now, or on the next touch down. */
	public void setCurrentIndex(int index, boolean updateNow) {
		mCurrentIndex = index;
		if (updateNow) {
			updateCurrentPageBitmap();
		} else {
			reqUpdateCurrentPage = true;
		}
	}

	protected void updateCurrentPageBitmap() {
		mPageRight.setBitmaps(mBitmapProvider.getBitmap(mPageBitmapWidth, mPageBitmapHeight, mCurrentIndex), null);
	}

	@Override
	protected void updatePages() {
		reqUpdateCurrentPage = true;
	}

	/** A right curl turns the current page over; a left curl brings the previous page back. */
	@Override
	protected void setCurlBitmaps(int page) {
		mPageCurl.setBitmaps(mBitmapProvider.getBitmap(mPageBitmapWidth, mPageBitmapHeight,
				page == 2 ? mCurrentIndex : mCurrentIndex - 1), null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		outSidePixelLeft = w / 5f;
		outSidePixelRight = w - w / 5f;
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
