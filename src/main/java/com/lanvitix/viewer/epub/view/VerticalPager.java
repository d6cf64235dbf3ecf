package com.lanvitix.viewer.epub.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Stacks its children top to bottom, one page of the pager's own size each, and shows one page at
 * a time. A vertical drag moves the pages; on release they settle on the nearest page, or on the
 * next or previous one when the drag went past a quarter of a page.
 */
public class VerticalPager extends ViewGroup {
	private final Scroller scroller;
	private final ArrayList<OnScrollListener> listeners = new ArrayList<OnScrollListener>();
	private int currentPage;
	private float lastY;
	private boolean settling;

	public VerticalPager(Context context) {
		super(context);
		scroller = new Scroller(context);
	}

	public void addOnScrollListener(OnScrollListener listener) {
		listeners.add(listener);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Shows the page at once and reports it as the page scrolling finished on.
	 */
	public void setCurrentPage(int page) {
		scroller.forceFinished(true);
		settling = false;
		currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
		scrollTo(0, currentPage * getHeight());
		for (OnScrollListener l : listeners) l.onViewScrollFinished(currentPage);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) getChildAt(i).measure(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int h = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(0, i * h, r - l, (i + 1) * h);
		}
		if (!settling) scrollTo(0, currentPage * h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int maxY = Math.max(0, (getChildCount() - 1) * getHeight());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = (int) (lastY - event.getY());
			lastY = event.getY();
			scrollTo(0, Math.max(0, Math.min(getScrollY() + dy, maxY)));
			for (OnScrollListener l : listeners) l.onScroll(dy);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int target = currentPage;
			int moved = getScrollY() - currentPage * getHeight();
			if (moved > getHeight() / 4) target++;
			else if (moved < -getHeight() / 4) target--;
			target = Math.max(0, Math.min(target, getChildCount() - 1));
			settling = true;
			scroller.startScroll(0, getScrollY(), 0, target * getHeight() - getScrollY());
			currentPage = target;
			invalidate();
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			postInvalidate();
		} else if (settling) {
			settling = false;
			for (OnScrollListener l : listeners) l.onViewScrollFinished(currentPage);
		}
	}

	public interface OnScrollListener {
		void onViewScrollFinished(int currentPage);

		void onScroll(int vec);
	}
}
