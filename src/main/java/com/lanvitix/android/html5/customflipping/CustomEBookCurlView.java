/*
 * Turns touch gestures into page-curl animations for an OpenGL page view that draws through an
 * EBookCurlRenderer. A down event records the drag start in renderer coordinates. Once a move
 * passes a 10-pixel horizontal threshold, the code picks which page curls and feeds the pointer to
 * updateCurlPos. An up event then tap-flips, finishes the curl or does nothing. The onTouch
 * listener and the three public onTouch* methods run the same steps and share curl flags inherited
 * from CustomCurlView, which the up handling resets for the next gesture.
 */
package com.lanvitix.android.html5.customflipping;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mirobex.android.core.flipping.CurlMesh;
import com.mirobex.android.core.flipping.CurlRenderer;
import com.mirobex.android.core.flipping.EBookCurlRenderer;

public class CustomEBookCurlView extends CustomCurlView implements
		View.OnTouchListener, CurlRenderer.Observer {

	/**
	 * Nothing in this class sets it to true, so setStartDragForFlip stores a pressure of 0 for
	 * every down.
	 */
	private boolean mEnableTouchPressure = false;

	/**
	 * Raw screen X of the last down event made at zoom 0. Moves closer than 10 pixels to it are
	 * ignored until a curl starts: after a down at 200, a move to 205 is dropped and a move to 212
	 * goes through.
	 */
	private float oldX = 0;

	public CustomEBookCurlView(Context context) {
		super(context);
		init(context);
	}

	public CustomEBookCurlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Delegates to the two-argument constructor, which runs init, so defStyle is not used.
	 */
	public CustomEBookCurlView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	
	@Override
	/*设置默认调用的渲染器
	 * */
	void init(Context context) {
		int osAPILv = Build.VERSION.SDK_INT;
		// Resize textures on API levels below 8
		if (osAPILv < Build.VERSION_CODES.FROYO) {
			// The flag is static, so it applies to every CurlMesh in the process, not only this
			// view's.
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
		// Render only when requested
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * Same steps as the ACTION_DOWN branch of onTouch.
	 */
	public void onTouchDown(MotionEvent event) {
		// As in onTouch, nothing is done while an animation runs or no bitmap provider is set.
		if (mAnimate || mBitmapProvider == null)
			return;
		RectF leftRect = mRenderer.getPageRect(1);
		RectF rightRect = mRenderer.getPageRect(2);

		// Drags are recorded only while zoom is 0, and oldX is saved for the move threshold.
		if (mRenderer.getZoom() == 0) {
			oldX = event.getX();
			setStartDragForFlip(event, leftRect, rightRect);
			// A pending page refresh runs once, on the next down, and then the request is cleared.
			if (reqUpdateCurrentPage) {
				updateCurrentPageBitmap();
				reqUpdateCurrentPage = false;
			}
		}
	}

	/**
	 * Same steps as the single-pointer ACTION_MOVE branch of onTouch.
	 */
	public void onTouchMove(MotionEvent event) {
		// As in onTouch, nothing is done while an animation runs or no bitmap provider is set.
		if (mAnimate || mBitmapProvider == null)
			return;
		RectF leftRect = mRenderer.getPageRect(1);
		RectF rightRect = mRenderer.getPageRect(2);

		if ((mRenderer.getZoom() != 0 && firstTimeZoom) || zooming)
			return;

		// Ignore small moves until a curl has started
		if (!wasStart) {
			System.out.println("$$$ "+Math.abs(event.getX() - oldX));
			if (Math.abs(event.getX() - oldX) < 10)
				return;
		}

		// The pointer is translated into renderer coordinates before setWhoFlip and updateCurlPos
		// read it.
		mPointerPos.mPos.set(event.getX(), event.getY());
		mRenderer.translate(mPointerPos.mPos);

		// setWhoFlip returns false only when the last page may not be curled, so the curl position
		// stays put then.
		if (setWhoFlip(event, leftRect, rightRect)) {
			updateCurlPos(mPointerPos);
		}
	}

	/**
	 * Same steps as the ACTION_UP branch of onTouch.
	 */
	public void onTouchUp(MotionEvent event) {
		// As in onTouch, nothing is done while an animation runs or no bitmap provider is set.
		if (mAnimate || mBitmapProvider == null)
			return;
		RectF leftRect = mRenderer.getPageRect(1);
		RectF rightRect = mRenderer.getPageRect(2);

		if ((mRenderer.getZoom() == 0) && !zooming) {
			// 0: no curl in progress
			if (mCurlState == 0) {
				// With no curl, an up strictly between outSidePixelLeft and outSidePixelRight does
				// nothing. An up outside that band is handled as a tap that starts a flip and
				// completes it at once.
				if (event.getX() > outSidePixelLeft
						&& event.getX() < outSidePixelRight) {

				} else {
					mPointerPos.mPos.set(event.getX(), event.getY());
					mRenderer.translate(mPointerPos.mPos);

					if (setWhoFlip(event, leftRect, rightRect)) {
						updateCurlPos(mPointerPos);
					}
					// It checks mCurlState again, so it animates only if setWhoFlip and
					// updateCurlPos left a curl in place.
					autoFlipWhenClickOutside(leftRect, rightRect);
				}
			} else {
				autoFlip(leftRect, rightRect);
			}
		} else if (zooming) {
		}
		// Clearing these flags makes the next gesture start fresh, and with wasStart false the
		// 10-pixel threshold applies again.
		wasStart = false;
		wasTouchInsideDown = false;
		startWithOutsideLeft = false;
		startWithOutsideRight = false;
		zooming = false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning false leaves the event unconsumed while an animation runs or no bitmap
		// provider is set.
		if (mAnimate || mBitmapProvider == null) {
			return false;
		}

		RectF rightRect = mRenderer.getPageRect(2);
		RectF leftRect = mRenderer.getPageRect(1);
		switch (event.getAction()) {
		case MotionEvent.ACTION_POINTER_2_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger cancels the running curl
			removeCurling(leftRect, rightRect);
			break;
		case MotionEvent.ACTION_MOVE:
			switch (event.getPointerCount()) {
			case 1:
				if ((mRenderer.getZoom() != 0 && firstTimeZoom) || zooming)
					break;

				if (!wasStart) {
					System.out.println("$$$ "+Math.abs(event.getX() - oldX));
					if (Math.abs(event.getX() - oldX) < 10)
						break;
				}

				mPointerPos.mPos.set(event.getX(), event.getY());
				mRenderer.translate(mPointerPos.mPos);

				if (setWhoFlip(event, leftRect, rightRect)) {
					updateCurlPos(mPointerPos);
				}
				break;
			// Two-finger moves are ignored here.
			case 2:
				break;
			}
			break;
		case MotionEvent.ACTION_POINTER_2_UP:
		case MotionEvent.ACTION_POINTER_UP:
			if (mRenderer.getZoom() != 0) {
			}
			break;
		case MotionEvent.ACTION_DOWN:
			if (mRenderer.getZoom() == 0) {
				oldX = event.getX();
				setStartDragForFlip(event, leftRect, rightRect);
				if (reqUpdateCurrentPage) {
					updateCurrentPageBitmap();
					reqUpdateCurrentPage = false;
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if ((mRenderer.getZoom() == 0) && !zooming) {
				if (mCurlState == 0) {
					if (event.getX() > outSidePixelLeft
							&& event.getX() < outSidePixelRight) {

					} else {
						mPointerPos.mPos.set(event.getX(), event.getY());
						mRenderer.translate(mPointerPos.mPos);

						if (setWhoFlip(event, leftRect, rightRect)) {
							updateCurlPos(mPointerPos);
						}
						autoFlipWhenClickOutside(leftRect, rightRect);
					}
				} else {
					autoFlip(leftRect, rightRect);
				}
			} else if (zooming) {
			}

			wasStart = false;
			wasTouchInsideDown = false;
			startWithOutsideLeft = false;
			startWithOutsideRight = false;
			zooming = false;
			break;
				
		default:
			break;
		}
		return true;
	}

	/**
	 * Stores the down position, translated to renderer coordinates, as the current pointer and as
	 * the drag start. setWhoFlip and the animation code later use that drag start as the anchor.
	 */
	private void setStartDragForFlip(MotionEvent event, RectF leftRect,
			RectF rightRect) {
		// Store pointer position
		mPointerPos.mPos.set(event.getX(), event.getY());
		mRenderer.translate(mPointerPos.mPos);

		if (mEnableTouchPressure) {
			mPointerPos.mPressure = event.getPressure();
		} else {
			mPointerPos.mPressure = 0f;
		}

		mDragStartPos.set(mPointerPos.mPos);

		// Keep the drag start within the page's vertical range
		if (mDragStartPos.y > rightRect.top) {
			mDragStartPos.y = rightRect.top;
		} else if (mDragStartPos.y < rightRect.bottom) {
			mDragStartPos.y = rightRect.bottom;
		}
	}

	/**
	 * Picks the curling side from where the drag started and snaps the drag start X to that page
	 * edge. On the first call of a gesture it calls startCurl once, with 1 for left or 2 for
	 * right. It returns true when no side matches, such as a drag starting left of the middle on
	 * index 0.
	 */
	private boolean setWhoFlip(MotionEvent event, RectF leftRect,
			RectF rightRect) {
		// Check if we can start curling.
		// View mode 1: one page shown
		if (mViewMode == 1) {
			// Single-page mode splits at the middle of the right page rect.
			float middleX = (rightRect.right + rightRect.left) / 2f;

			// Start curling left page
			if (mDragStartPos.x < middleX && mCurrentIndex > 0) {
				// curl left
				mDragStartPos.x = rightRect.left;
				if (!wasStart) {
					startCurl(1);
					wasStart = true;
					wasTouchInsideDown = false;
					startWithOutsideLeft = true;
					startWithOutsideRight = false;
				}
			}
			// Start curling right page
			else if (mDragStartPos.x >= middleX
					&& mCurrentIndex < mBitmapProvider.getBitmapCount()) {
				mDragStartPos.x = rightRect.right;
				// Example: with 5 bitmaps, index 4 and last-page curl disallowed, this returns
				// false before startCurl is called.
				if (!mAllowLastPageCurl
						&& mCurrentIndex >= mBitmapProvider.getBitmapCount() - 1) {
					return false;
				}
				if (!wasStart) {
					startCurl(2);
					wasStart = true;
					wasTouchInsideDown = false;
					startWithOutsideLeft = false;
					startWithOutsideRight = true;
				}
			}
		} else {
			// Two-page mode splits halfway between the left page's left edge and the right page's
			// right edge.
			float middleX = (rightRect.right + leftRect.left) / 2f;

			// Start curling left page
			if (mDragStartPos.x < middleX && mCurrentIndex > 0) {
				// curl left
				mDragStartPos.x = leftRect.left;
				if (!wasStart) {
					startCurl(1);
					wasStart = true;
					wasTouchInsideDown = false;
					startWithOutsideLeft = true;
					startWithOutsideRight = false;
				}
			}
			// Start curling right page
			else if (mDragStartPos.x >= middleX
					&& mCurrentIndex < mBitmapProvider.getBitmapCount()) {
				mDragStartPos.x = rightRect.right;
				if (!mAllowLastPageCurl
						&& mCurrentIndex >= mBitmapProvider.getBitmapCount() - 1) {
					return false;
				}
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
	 * Chooses where the curl ends from the release point in renderer coordinates, then starts the
	 * animation. It always returns true.
	 */
	private boolean autoFlip(RectF leftRect, RectF rightRect) {
		// Animate the curl to finished position
		// Curl state 1: left, 2: right
		if (mCurlState == 1 || mCurlState == 2) {
			mAnimationSource.set(mPointerPos.mPos);
			mAnimationStartTime = System.currentTimeMillis();

			// Set the style of animation
			if (mViewMode == 1) {
				float lengthOfFlipPX = 0;
				if (rightRect.width() > rightRect.height()) {
					// Example: a right edge of 1 gives a threshold of 0.5. A release at 0.7
					// finishes to the right and at -0.7 to the left. A release at 0.2 in state 2
					// ends at the left.
					lengthOfFlipPX = rightRect.right / 2;
				} else {
					lengthOfFlipPX = rightRect.right / 2;
				}

				if (mPointerPos.mPos.x > lengthOfFlipPX) {
					// Curl to right
					mAnimationTarget.set(mDragStartPos);
					mAnimationTarget.x = mRenderer.getPageRect(2).right;
					mAnimationTargetEvent = 2;
				} else if (mPointerPos.mPos.x < -lengthOfFlipPX) {
					mAnimationTarget.set(mDragStartPos);

					// Curl to left
					if (mCurlState == 2) {
						mAnimationTarget.x = leftRect.left;
					} else {
						mAnimationTarget.x = rightRect.left;
					}
					mAnimationTargetEvent = 1;
				} else {
					mAnimationTarget.set(mDragStartPos);
					if (mCurlState == 2) {
						mAnimationTarget.x = leftRect.left;
						mAnimationTargetEvent = 1;
					} else {
						mAnimationTarget.x = mRenderer.getPageRect(2).right;
						mAnimationTargetEvent = 2;
					}
				}
			} else {
				// Example: with leftRect.left at -1, a left curl released to the right of -0.5
				// ends at the right edge.
				if ((mCurlState == 1 && mPointerPos.mPos.x > leftRect.left / 2)
						|| (mCurlState == 2 && mPointerPos.mPos.x > rightRect.right / 2)) {
					// Curl to right
					mAnimationTarget.set(mDragStartPos);
					mAnimationTarget.x = mRenderer.getPageRect(2).right;
					mAnimationTargetEvent = 2;
				} else {
					// Curl to left
					mAnimationTarget.set(mDragStartPos);
					if (mCurlState == 2) {
						mAnimationTarget.x = leftRect.left;
					} else {
						mAnimationTarget.x = leftRect.left;
					}
					mAnimationTargetEvent = 1;
				}
			}

			// While mAnimate stays set, every touch handler here returns at once. requestRender is
			// needed because the view renders only when asked.
			mAnimate = true;
			requestRender();
		}
		return true;
	}

	/**
	 * Completes a tap flip: a right-side curl (state 2) is sent to the left edge and any other to
	 * the right edge, then the gesture flags are cleared.
	 */
	private void autoFlipWhenClickOutside(RectF leftRect, RectF rightRect) {
		// Animate the curl to finished position
		if (mCurlState != 0) {
			mAnimationSource.set(mPointerPos.mPos);
			mAnimationStartTime = System.currentTimeMillis();

			// Set the style of animation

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
	 * Runs when a second finger goes down. A left curl (state 1) goes to the left edge and any
	 * other to the right edge, the reverse of the tap-flip mapping.
	 */
	private void removeCurling(RectF leftRect, RectF rightRect) {
		// Animate the curl back to its starting side
		if (mCurlState != 0) {
			mAnimationSource.set(mPointerPos.mPos);
			mAnimationStartTime = System.currentTimeMillis();

			// Set the style of animation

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
