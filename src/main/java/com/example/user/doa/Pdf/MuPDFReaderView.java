package com.example.user.doa.Pdf;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Shows one page of its adapter at a time, filling the view. A horizontal swipe moves to the next or
 * previous page, a tap asks the listener for the menus, and each page change goes through onMoveToChild.
 */
public class MuPDFReaderView extends AdapterView<Adapter> {

    private Adapter adapter;
    private int displayedIndex;
    private View displayedView;
    private CurlPageChangeListener pageChangeListener;
    private final int touchSlop;
    private float downX, downY;

    public MuPDFReaderView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPageChangeListener(CurlPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        resetupChildren();
    }

    @Override
    public View getSelectedView() {
        return displayedView;
    }

    @Override
    public void setSelection(int position) {
        setDisplayedViewIndex(position);
    }

    public int getDisplayedViewIndex() {
        return displayedIndex;
    }

    public View getDisplayedView() {
        return displayedView;
    }

    public void setDisplayedViewIndex(int i) {
        if (adapter != null && i >= 0 && i < adapter.getCount()) {
            displayedIndex = i;
            onMoveToChild(i);
            resetupChildren();
        }
    }

    /** Has the displayed page's view made again by the adapter at the next layout. */
    public void resetupChildren() {
        removeAllViewsInLayout();
        requestLayout();
    }

    /** Called on each page change; tells the listener which page is shown. */
    protected void onMoveToChild(int i) {
        if (pageChangeListener != null) {
            pageChangeListener.onBookmarkCheck(i);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        if (getChildCount() == 0 || changed) {
            removeAllViewsInLayout();
            displayedView = adapter.getView(displayedIndex, displayedView, this);
            addViewInLayout(displayedView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
        }
        displayedView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        displayedView.layout(0, 0, getWidth(), getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                // A swipe to the left shows the next page, to the right the previous one
                setDisplayedViewIndex(displayedIndex + (dx < 0 ? 1 : -1));
            } else if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop && pageChangeListener != null) {
                pageChangeListener.onMenuCall();
            }
        }
        return true;
    }
}
