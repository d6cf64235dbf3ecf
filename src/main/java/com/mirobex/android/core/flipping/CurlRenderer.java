package com.mirobex.android.core.flipping;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the OpenGL page-curl renderer (no OpenGL drawing here): it keeps the view size, view
 * mode and margins and the page rectangles worked out from them, and turns view pixels into page
 * coordinates. The surface is only cleared.
 *
 * Page coordinates have y up: the view spans -w/h..w/h across and 1 (top) to -1 (bottom). In
 * one-page mode the right page (2) fills the view within the margins and the left page (1) lies
 * just beyond its left edge; in two-page mode each takes half.
 */
public class CurlRenderer implements GLSurfaceView.Renderer {

	/** The view that the renderer reports to. */
	public interface Observer {
		/** One frame: the observer moves a running curl animation on. */
		void onDrawFrame();

		/** The page size in pixels has changed. */
		void onPageSizeChanged(int width, int height);
	}

	private final Observer mObserver;
	private final RectF mViewRect = new RectF();
	private final RectF mMargins = new RectF();
	private final RectF mPageRectLeft = new RectF();
	private final RectF mPageRectRight = new RectF();
	private int mViewMode = 1;
	private int mViewportWidth;
	private int mViewportHeight;

	public CurlRenderer(Observer observer) {
		mObserver = observer;
	}

	/** Page 1 is the left page, 2 the right. */
	public RectF getPageRect(int page) {
		return page == 1 ? mPageRectLeft : mPageRectRight;
	}

	/** Turns a point in view pixels into page coordinates, in place. */
	public void translate(PointF pt) {
		pt.x = mViewRect.left + mViewRect.width() * pt.x / mViewportWidth;
		pt.y = mViewRect.top + mViewRect.height() * pt.y / mViewportHeight;
	}

	public void setViewSize(int width, int height) {
		mViewportWidth = width;
		mViewportHeight = height;
		float ratio = (float) width / height;
		mViewRect.set(-ratio, 1, ratio, -1);
		updatePageRects();
	}

	public void setViewMode(int viewMode) {
		mViewMode = viewMode;
		updatePageRects();
	}

	/** Margins are parts of the view's width and height, 0 to 1. */
	public void setMargins(float left, float top, float right, float bottom) {
		mMargins.set(left, top, right, bottom);
		updatePageRects();
	}

	/** Nothing is drawn, so the meshes on the surface are not kept. */
	public void addCurlMesh(CurlMesh mesh) {
	}

	public void removeCurlMesh(CurlMesh mesh) {
	}

	private void updatePageRects() {
		if (mViewportWidth == 0 || mViewportHeight == 0) {
			return;
		}
		float left = mViewRect.left + mViewRect.width() * mMargins.left;
		float right = mViewRect.right - mViewRect.width() * mMargins.right;
		float top = mViewRect.top + mViewRect.height() * mMargins.top;
		float bottom = mViewRect.bottom - mViewRect.height() * mMargins.bottom;
		if (mViewMode == 1) {
			mPageRectRight.set(left, top, right, bottom);
			mPageRectLeft.set(mPageRectRight);
			mPageRectLeft.offset(left - right, 0);
		} else {
			float middle = (left + right) / 2;
			mPageRectLeft.set(left, top, middle, bottom);
			mPageRectRight.set(middle, top, right, bottom);
		}
		mObserver.onPageSizeChanged(
				Math.round(mViewportWidth * mPageRectRight.width() / mViewRect.width()),
				Math.round(mViewportHeight * mPageRectRight.height() / mViewRect.height()));
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0f, 0f, 0f, 0f);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}
}
