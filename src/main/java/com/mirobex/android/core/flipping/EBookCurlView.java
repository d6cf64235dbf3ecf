/*
 * Drives a page-curl view from touch events in the order down, move, up. These arrive either
 * through onTouch or through onTouchDown, onTouchMove and onTouchUp, which another view's listener
 * can call. A down records oldX and a clamped drag start. Moves past a 10-pixel horizontal
 * threshold pick a side in setWhoFlip, which starts the curl once per gesture. The up either lets
 * autoFlip settle the curl, or animates a full flip with autoFlipWhenClickOutside. The gesture
 * flags are shared with the superclass and cleared on each up, so a down must come before the
 * moves for oldX and mDragStartPos to be current.
 */
package com.mirobex.android.core.flipping;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class EBookCurlView extends CurlView implements View.OnTouchListener, CurlRenderer.Observer {

    /**
     * Touch pressure can be used as input for page curl, but it seems that
     * some devices do not return a value different to 0.0, so disable this
     * by default.
     */
    private boolean mEnableTouchPressure = false;
    
    public EBookCurlView(Context context) {
		super(context);
		init(context);
	}

    public EBookCurlView(Context context, AttributeSet set) {
        super(context, set);
        init(context);
    } 
    
    /**
     * defStyle is not passed on, so this constructor behaves exactly like the two-argument one.
     */
    public EBookCurlView(Context context, AttributeSet set,int defStyle) {
        this(context, set);       
    }             

    /**
     * The texture-resize flag is static, so it is set for every mesh, not just this view's. The
     * renderer is created only when none exists, so a second call keeps the current one. It uses a
     * translucent surface with 8-bit RGBA, 16-bit depth and no stencil, drawn on top of other
     * views. Render mode is set last, so frames are drawn only on requestRender.
     */
    void init(Context context) {
		// Textures are resized on API level 10 and below.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			CurlMesh.resizeTexture = true;
		} else {
			CurlMesh.resizeTexture = false;
		}

		if (mRenderer == null) {
			mRenderer = new EBookCurlRenderer(this);
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
			setEGLConfigChooser(8, 8, 8, 8, 16, 0);
			setZOrderOnTop(true);
			setRenderer(mRenderer);
		}
		createMesh();

		setRenderMode(RENDERMODE_WHEN_DIRTY);
    }
  
	public void onTouchDown(MotionEvent event) {
		// As in onTouch, nothing is done while an animation runs or no bitmap provider is set.
		if (mAnimate || mBitmapProvider == null)
			return;
		// Page rect 2 is the right page, 1 the left page
		RectF rightRect = mRenderer.getPageRect(2);
		RectF leftRect = mRenderer.getPageRect(1);
		Log.i("ECView", "touch down");
		// The start is recorded only when the renderer is not zoomed; oldX is what later moves
		// measure the 10-pixel threshold against.
		if (mRenderer.getZoom() == 0) {
			oldX = (event.getX());
			setStartDragForFlip(event, leftRect, rightRect);
		}
	}

	public void onTouchMove(MotionEvent event) {
		// As in onTouch, nothing is done while an animation runs or no bitmap provider is set.
		if (mAnimate || mBitmapProvider == null)
			return;
		Log.i("ECView", "touch move");
		RectF rightRect = mRenderer.getPageRect(2);
		RectF leftRect = mRenderer.getPageRect(1);
		// Unlike down and up, a move still passes while zoomed as long as firstTimeZoom is false.
		if (mRenderer.getZoom() == 0 || firstTimeZoom == false) {
			if (!zooming) {

				// Ignore small horizontal moves until a curl has started
				if (wasStart == false) {
					System.out.println("$$$ "
							+ Math.abs(event.getX() - oldX));
					// Example: oldX 100 and x 108 give 8, under 10, so the move is dropped; x 112
					// gives 12 and goes on. Once a curl has started, wasStart skips this check.
					if (Math.abs(event.getX() - oldX) < 10) {
						return;
					}
				}

				mPointerPos.mPos.set(event.getX(), event.getY());

				// The position goes through the renderer's translate before it is compared with
				// the page rects or used for the curl.
				mRenderer.translate(mPointerPos.mPos);

				Log.i("ECView", "not zoom");
				// setWhoFlip always returns true, so updateCurlPos runs on every move that passes
				// the threshold.
				if (setWhoFlip(event, leftRect, rightRect)) {
					Log.i("ECView", "who flip");
					updateCurlPos(mPointerPos);
				} else {
					Log.i("ECView", "no who flip");
				}
			}
		}
	}

	public void onTouchUp(MotionEvent event) {
		// As in onTouch, nothing is done while an animation runs or no bitmap provider is set.
		if (mAnimate || mBitmapProvider == null)
			return;
		Log.i("ECView", "touch up");
		RectF rightRect = mRenderer.getPageRect(2);
		RectF leftRect = mRenderer.getPageRect(1);
		if (mRenderer.getZoom() == 0 && zooming == false) {
			// Curl state 0: no curl in progress
			if (mCurlState == 0) {

				mPointerPos.mPos.set(event.getX(), event.getY());
				mRenderer.translate(mPointerPos.mPos);

				if (setWhoFlip(event, leftRect, rightRect)) {
					updateCurlPos(mPointerPos);
				}

				autoFlipWhenClickOutside(leftRect, rightRect);
			} else {
				autoFlip(leftRect, rightRect);
			}

		} else {
			if (zooming == true) {
				// NO NOTHING HERE
			}

		}

		// The flags are cleared on every up, zoomed or not, so the next down starts a fresh
		// gesture.
		wasStart = false;
		wasTouchInsideDown = false;

		startWithOutsideLeft = false;
		startWithOutsideRight = false;

		zooming = false;
	}

    /**
     * Handles the same steps as the three onTouch* methods in one switch. A second pointer going
     * down calls removeCurling to animate any curl back, and two-pointer moves are ignored.
     * Returns false only when it bails out during an animation or without a bitmap provider.
     */
    public boolean onTouch(View view, MotionEvent me) {
		if (mAnimate || mBitmapProvider == null)
			return false;
		boolean result = true;

		RectF rightRect = mRenderer.getPageRect(2);
		RectF leftRect = mRenderer.getPageRect(1);

		switch (me.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mRenderer.getZoom() == 0) {
				oldX = (me.getX());
				setStartDragForFlip(me, leftRect, rightRect);
			}

			break;
		case MotionEvent.ACTION_UP:

			if (mRenderer.getZoom() == 0 && zooming == false) {
				if (mCurlState == 0) {

					mPointerPos.mPos.set(me.getX(), me.getY());
					mRenderer.translate(mPointerPos.mPos);

					if (setWhoFlip(me, leftRect, rightRect)) {
						updateCurlPos(mPointerPos);
					}

					autoFlipWhenClickOutside(leftRect, rightRect);
				} else {
					autoFlip(leftRect, rightRect);
				}

			} else {
				if (zooming == true) {
					// NO NOTHING HERE
				}

			}

			wasStart = false;
			wasTouchInsideDown = false;

			startWithOutsideLeft = false;
			startWithOutsideRight = false;

			zooming = false;

			break;
		case MotionEvent.ACTION_MOVE:
			switch (me.getPointerCount()) {
			case 1:
				if (mRenderer.getZoom() != 0 && firstTimeZoom == true)
					break;
				if (!zooming) {

					// Ignore small horizontal moves until a curl has started
					if (wasStart == false) {
						System.out.println("$$$ "
								+ Math.abs(me.getX() - oldX));
						if (Math.abs(me.getX() - oldX) < 10) {
							break;
						}
					}

					mPointerPos.mPos.set(me.getX(), me.getY());

					mRenderer.translate(mPointerPos.mPos);

					if (setWhoFlip(me, leftRect, rightRect)) {
						updateCurlPos(mPointerPos);
					}
				}

				break;
			case 2:
				// do nothing
				break;
			}
			break;
		case MotionEvent.ACTION_POINTER_2_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			removeCurling(leftRect, rightRect);
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_POINTER_2_UP:
			if (mRenderer.getZoom() != 0) {
			}
			break;
		}

		return result;

	}

	/**
	 * X of the last accepted down, in raw event coordinates, used only by the move threshold.
	 */
	private float oldX = 0;

	/**
	 * Pressure stays 0 unless mEnableTouchPressure is set. The drag start y is clamped so a y
	 * above rightRect.top becomes top and a y below bottom becomes bottom. This clamping works
	 * when top is greater than bottom.
	 */
	private void setStartDragForFlip(MotionEvent me, RectF leftRect,
			RectF rightRect) {
		Log.i("ECView", "start drag flip");
		// here mpos is setup
		mPointerPos.mPos.set(me.getX(), me.getY());
		mRenderer.translate(mPointerPos.mPos);

		if (mEnableTouchPressure) {
			// Motion event has pressure which is proportional to the, well,
			// pressure with which the "paper" is being pressed.
			mPointerPos.mPressure = me.getPressure();
		} else {
			mPointerPos.mPressure = 0.0f;
		}

		mDragStartPos.set(mPointerPos.mPos);

		// Make sure the drag position is either on top or bottom of paper.
		if (mDragStartPos.y > rightRect.top) {
			mDragStartPos.y = rightRect.top;
		} else if (mDragStartPos.y < rightRect.bottom) {
			mDragStartPos.y = rightRect.bottom;
		}

	}

	/**
	 * The side comes from mDragStartPos.x, not the current touch. Left of the midpoint curls the
	 * left page with startCurl(1), otherwise the right page with startCurl(2), each only if
	 * allowed. In one-page mode the midpoint is the center of the right page, e.g. left 0 and
	 * right 480 give 240, and a left curl snaps to that page's left edge. In two-page mode it lies
	 * between the left page's left edge and the right page's right edge. wasStart keeps startCurl
	 * to one call per gesture.
	 */
	private boolean setWhoFlip(MotionEvent me, RectF leftRect, RectF rightRect) {
		Log.i("ECView", "set who flip");
		// View mode 1: one page shown
		if (mViewMode == 1) {
			Log.i("ECView", "1 page");
			float mid = (rightRect.right + rightRect.left) / 2;
			// Select which page we are interested of
			if ((mDragStartPos.x < mid) && allowCurlLeft) {
				mDragStartPos.x = rightRect.left;
				if (wasStart == false) {
					startCurl(1);
					wasStart = true;
					wasTouchInsideDown = false;
					startWithOutsideLeft = true;
					startWithOutsideRight = false;
				}
			} else if ((mDragStartPos.x >= mid) && allowCurlRight) {
				mDragStartPos.x = rightRect.right;
				if (!wasStart) {
					startCurl(2);
					wasStart = true;
					wasTouchInsideDown = false;

					startWithOutsideLeft = false;
					startWithOutsideRight = true;
				}
			}

		} else {
			Log.i("ECView", "2 page");
			float mid = (rightRect.right + leftRect.left) / 2;
			// Select which page we are interested of
			if ((mDragStartPos.x < mid) && allowCurlLeft) {

				mDragStartPos.x = leftRect.left;
				if (wasStart == false) {
					startCurl(1);
					wasStart = true;
					wasTouchInsideDown = false;
					startWithOutsideLeft = true;
					startWithOutsideRight = false;
				}
			} else if ((mDragStartPos.x >= mid) && allowCurlRight) {

				mDragStartPos.x = rightRect.right;
				if (!wasStart) {
					startCurl(2);
					wasStart = true;
					wasTouchInsideDown = false;

					startWithOutsideLeft = false;
					startWithOutsideRight = true;
				}
			}
		}

		return true;
	}

	/**
	 * Builds an animation from the release point to a page edge; mAnimationTargetEvent 2 means the
	 * right edge and 1 the left edge.
	 */
	private boolean autoFlip(RectF leftRect, RectF rightRect) {
		// Curl state 1: left curl, 2: right curl
		if (mCurlState == 1 || mCurlState == 2) {
			// Animation source is the point from where animation starts.
			// The animation simulates the user dragging the page to the
			// other side.
			mAnimationSource.set(mPointerPos.mPos);
			mAnimationStartTime = System.currentTimeMillis();
			if (mViewMode == 1) {
				float lengthOfFlip = 0;
				if (rightRect.width() > rightRect.height()) {
					lengthOfFlip = rightRect.right / 2;
				} else {
					lengthOfFlip = rightRect.right / 2;
				}

				// In one-page mode the threshold is half of rightRect.right: e.g. right 1.0 gives
				// 0.5. A release above 0.5 settles right and one below -0.5 settles left. Between
				// the two, a right curl (state 2) goes left and a left curl goes right.
				if (mPointerPos.mPos.x > lengthOfFlip) {
					mAnimationTarget.set(mDragStartPos);
					mAnimationTarget.x = mRenderer.getPageRect(2).right;
					mAnimationTargetEvent = 2;
				} else {
					mAnimationTarget.set(mDragStartPos);
					if (mPointerPos.mPos.x < -lengthOfFlip) {

						if (mCurlState == 2)
							mAnimationTarget.x = leftRect.left;
						else
							mAnimationTarget.x = rightRect.left;

						mAnimationTargetEvent = 1;
					} else {
						if (mCurlState == 2) {
							if (mCurlState == 2)
								mAnimationTarget.x = leftRect.left;
							else
								mAnimationTarget.x = rightRect.left;
							mAnimationTargetEvent = 1;
						} else {
							mAnimationTarget.x = mRenderer.getPageRect(2).right;
							mAnimationTargetEvent = 2;
						}
					}
				}
			} else {
				// Settles on the right edge for a left curl released right of half the left page's
				// left edge, or for a right curl released right of half the right page's right
				// edge. Any other release goes to the left edge.
				if ((mCurlState == 1 && mPointerPos.mPos.x > leftRect.left / 2)
						|| (mCurlState == 2 && mPointerPos.mPos.x > rightRect.right / 2)) {
					mAnimationTarget.set(mDragStartPos);
					mAnimationTarget.x = mRenderer.getPageRect(2).right;
					mAnimationTargetEvent = 2;
				} else {
					mAnimationTarget.set(mDragStartPos);
					if (mCurlState == 2) {
						mAnimationTarget.x = leftRect.left;
						mAnimationTargetEvent = 1;
					} else {
						mAnimationTarget.x = leftRect.left;
						mAnimationTargetEvent = 1;
					}
				}
			}

			// While mAnimate is set, every touch handler returns early; requestRender is needed
			// because the view draws only when dirty.
			mAnimate = true;
			requestRender();
		}
		return true;
	}

	/**
	 * Runs a full flip at once: a right curl animates to the left edge and a left curl to the
	 * right edge. For a right curl the source x is first multiplied by 4, e.g. 0.25 becomes 1.0,
	 * moving the start further from zero. Does nothing when no curl is active.
	 */
	private void autoFlipWhenClickOutside(RectF leftRect, RectF rightRect) {
		if (mCurlState != 0) {
			mAnimationStartTime = System.currentTimeMillis();
			if (mCurlState == 2) {
				mPointerPos.mPos.x = mPointerPos.mPos.x * 4;
			}

			mAnimationSource.set(mPointerPos.mPos);
			mAnimationTarget.set(mDragStartPos);

			if (mCurlState == 2) {
				mAnimationTarget.x = leftRect.left;
				mAnimationTargetEvent = 1;
			} else {
				mAnimationTarget.x = mRenderer.getPageRect(2).right;
				mAnimationTargetEvent = 2;
			}

			mAnimate = true;
			requestRender();

			wasStart = false;
			wasTouchInsideDown = false;

			startWithOutsideLeft = false;
			startWithOutsideRight = false;
		}
	}

	/**
	 * Animates an active curl back: a left curl to the left edge, a right curl to the right edge,
	 * then clears the gesture flags. Does nothing when no curl is active.
	 */
	private void removeCurling(RectF leftRect, RectF rightRect) {
		if (mCurlState != 0) {
			mAnimationSource.set(mPointerPos.mPos);
			mAnimationStartTime = System.currentTimeMillis();
			mAnimationTarget.set(mDragStartPos);
			if (mCurlState == 1) {
				mAnimationTarget.x = leftRect.left;
				mAnimationTargetEvent = 1;
			} else {
				mAnimationTarget.x = mRenderer.getPageRect(2).right;
				mAnimationTargetEvent = 2;
			}
			mAnimate = true;
			requestRender();
			wasStart = false;
			wasTouchInsideDown = false;

			startWithOutsideLeft = false;
			startWithOutsideRight = false;
		}
	}
}
