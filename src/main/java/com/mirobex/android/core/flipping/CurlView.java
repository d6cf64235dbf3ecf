package com.mirobex.android.core.flipping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * Page-curl view. Subclasses turn touches into curls: startCurl picks the side (1 left, 2 right),
 * updateCurlPos follows the pointer, and on release they set an animation from mAnimationSource to
 * mAnimationTarget, set mAnimate and call requestRender. Each frame then moves the pointer toward
 * the target; when the time is up the curl comes to rest. A right curl ending on the left turns to
 * the next page, a left curl ending on the right back to the previous one, and the callback is told
 * either way.
 *
 * The renderer is a stand-in that draws nothing, so the frames are stepped on the UI thread.
 */
public class CurlView extends GLSurfaceView implements CurlRenderer.Observer {

	/** Gives the bitmaps of the still pages and of both faces of the curling page. */
	public interface BitmapProvider {
		Bitmap getBitmap(CurlViewPageEnum page);

		int getBitmapCount();
	}

	/** Told the view's size whenever it changes, to set the view mode and margins. */
	public interface SizeChangedObserver {
		void onSizeChanged(int width, int height);
	}

	/** A pointer in page coordinates. */
	public static class PointerPosition {
		public PointF mPos = new PointF();
		public float mPressure;
	}

	private static final long ANIMATION_DURATION = 300;

	protected EBookCurlRenderer mRenderer;
	protected BitmapProvider mBitmapProvider;

	protected PointerPosition mPointerPos = new PointerPosition();
	protected PointF mDragStartPos = new PointF();

	protected boolean mAnimate;
	protected PointF mAnimationSource = new PointF();
	protected PointF mAnimationTarget = new PointF();
	protected long mAnimationStartTime;
	/** Where the curl comes to rest: 1 the left side, 2 the right side. */
	protected int mAnimationTargetEvent;

	/** 0 no curl, 1 left curl, 2 right curl. */
	protected int mCurlState;
	/** 1 one page, 2 two pages. */
	protected int mViewMode = 1;
	/** Index of the current (right) page. */
	protected int mCurrentIndex;

	protected boolean wasStart;
	protected boolean wasTouchInsideDown;
	protected boolean startWithOutsideLeft;
	protected boolean startWithOutsideRight;
	protected boolean zooming;
	protected boolean firstTimeZoom;
	protected boolean allowCurlLeft = true;
	protected boolean allowCurlRight = true;

	protected CurlMesh mPageLeft;
	protected CurlMesh mPageRight;
	protected CurlMesh mPageCurl;
	protected int mPageBitmapWidth;
	protected int mPageBitmapHeight;

	private SizeChangedObserver mSizeChangedObserver;
	private Callback_CurlView mCallback;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			onDrawFrame();
		}
	};

	public CurlView(Context context) {
		super(context);
	}

	public CurlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBitmapProvider(BitmapProvider bitmapProvider) {
		mBitmapProvider = bitmapProvider;
	}

	public void setSizeChangedObserver(SizeChangedObserver observer) {
		mSizeChangedObserver = observer;
	}

	public void setCallbackListener(Callback_CurlView callback) {
		mCallback = callback;
	}

	public void setViewMode(int viewMode) {
		mViewMode = viewMode;
		mRenderer.setViewMode(viewMode);
	}

	public void setMargins(float left, float top, float right, float bottom) {
		mRenderer.setMargins(left, top, right, bottom);
	}

	/** Makes the meshes of the left, right and curling pages. */
	protected void createMesh() {
		mPageLeft = new CurlMesh();
		mPageRight = new CurlMesh();
		mPageCurl = new CurlMesh();
	}

	/** Takes the curling page off the surface. */
	public void clearMesh() {
		mRenderer.removeCurlMesh(mPageCurl);
	}

	/** Starts a curl of the left (1) or right (2) page. */
	protected void startCurl(int page) {
		boolean fromLeft = page == 1;
		if (mCallback != null) {
			mCallback.Callback_CurlView_AnimateStart_Pre(fromLeft);
		}
		setCurlBitmaps(page);
		mRenderer.addCurlMesh(mPageCurl);
		mCurlState = page;
		if (mCallback != null) {
			mCallback.Callback_CurlView_AnimateStart_Post(fromLeft);
		}
	}

	/** A right curl turns the right page over; a left curl brings the left page back. */
	protected void setCurlBitmaps(int page) {
		if (page == 2) {
			mPageCurl.setBitmaps(mBitmapProvider.getBitmap(CurlViewPageEnum.FRONT_RIGHT),
					mBitmapProvider.getBitmap(CurlViewPageEnum.BACK_RIGHT));
		} else {
			mPageCurl.setBitmaps(mBitmapProvider.getBitmap(CurlViewPageEnum.FRONT_LEFT),
					mBitmapProvider.getBitmap(CurlViewPageEnum.BACK_LEFT));
		}
	}

	/** Puts the still pages on the surface: the right page, and the left one in two-page mode. */
	protected void updatePages() {
		if (mBitmapProvider == null) {
			return;
		}
		mPageRight.setBitmaps(mBitmapProvider.getBitmap(CurlViewPageEnum.RIGHT_STILL), null);
		mRenderer.addCurlMesh(mPageRight);
		if (mViewMode == 2) {
			mPageLeft.setBitmaps(mBitmapProvider.getBitmap(CurlViewPageEnum.LEFT_STILL), null);
			mRenderer.addCurlMesh(mPageLeft);
		} else {
			mRenderer.removeCurlMesh(mPageLeft);
		}
	}

	protected void updateCurlPos(PointerPosition pointerPos) {
		mPageCurl.setCurlPos(pointerPos.mPos);
		requestRender();
	}

	/** Also steps a running curl animation on the next frame. */
	@Override
	public void requestRender() {
		super.requestRender();
		if (mAnimate) {
			removeCallbacks(mFrame);
			postOnAnimation(mFrame);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mRenderer.setViewSize(w, h);
		if (mSizeChangedObserver != null) {
			mSizeChangedObserver.onSizeChanged(w, h);
		}
	}

	@Override
	public void onPageSizeChanged(int width, int height) {
		mPageBitmapWidth = width;
		mPageBitmapHeight = height;
		updatePages();
		requestRender();
	}

	@Override
	public void onDrawFrame() {
		if (!mAnimate) {
			return;
		}
		float t = (System.currentTimeMillis() - mAnimationStartTime) / (float) ANIMATION_DURATION;
		if (t < 1) {
			mPointerPos.mPos.set(mAnimationSource.x + (mAnimationTarget.x - mAnimationSource.x) * t,
					mAnimationSource.y + (mAnimationTarget.y - mAnimationSource.y) * t);
			updateCurlPos(mPointerPos);
			return;
		}
		// The curl rests at the target; the curling page stays on the surface until clearMesh.
		mPageCurl.setCurlPos(mAnimationTarget);
		boolean fromLeft = mCurlState == 1;
		boolean toLeft = mAnimationTargetEvent == 1;
		if (fromLeft && !toLeft) {
			mCurrentIndex--;
		} else if (!fromLeft && toLeft) {
			mCurrentIndex++;
		}
		mCurlState = 0;
		mAnimate = false;
		updatePages();
		requestRender();
		if (mCallback != null) {
			mCallback.Callback_CurlView_AnimateDone(fromLeft, toLeft);
		}
	}
}
