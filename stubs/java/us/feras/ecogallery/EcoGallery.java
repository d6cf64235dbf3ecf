/*
 * Stand-in for EcoGallery of the EcoGallery library (us.feras.ecogallery), which is not served: a
 * horizontal, scrolling strip of the adapter's item views. A click on an item selects it and tells
 * the item-click listener; items other than the selected one are drawn with the unselected alpha.
 * The strip is rebuilt whenever the adapter's data change.
 */
package us.feras.ecogallery;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;

public class EcoGallery extends EcoGalleryAdapterView<SpinnerAdapter> {

	private final LinearLayout mStrip;
	private SpinnerAdapter mAdapter;
	private float mUnselectedAlpha = 1f;
	private int mSelectedPosition;

	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillStrip();
		}

		@Override
		public void onInvalidated() {
			fillStrip();
		}
	};

	public EcoGallery(Context context) {
		this(context, null);
	}

	public EcoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mStrip = new LinearLayout(context);
		mStrip.setOrientation(LinearLayout.HORIZONTAL);
		addView(mStrip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public SpinnerAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		fillStrip();
	}

	public void setUnselectedAlpha(float unselectedAlpha) {
		mUnselectedAlpha = unselectedAlpha;
		showSelection();
	}

	private void fillStrip() {
		mStrip.removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			View item = mAdapter.getView(position, null, mStrip);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mSelectedPosition = position;
					showSelection();
					performItemClick(view, position, mAdapter.getItemId(position));
				}
			});
			mStrip.addView(item);
		}
		showSelection();
	}

	private void showSelection() {
		for (int i = 0; i < mStrip.getChildCount(); i++) {
			mStrip.getChildAt(i).setAlpha(i == mSelectedPosition ? 1f : mUnselectedAlpha);
		}
	}
}
