/*
 * Shows table-of-content entries as a two-column grid of thumbnails labelled with page numbers,
 * and reports the tapped position to an optional listener before dismissing. The constructor
 * inflates the layout, then wires the show and click listeners and creates the image loader.
 * Nothing is listed until setUp supplies the entries and installs a fresh adapter over them. Each
 * time the dialog is shown, its content is resized to a fraction of the screen that depends on
 * orientation.
 */
package com.lanvitix.epubviewerzti.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitix.epubviewerzti.R;
import com.lanvitix.util.LruImageLoader;
import com.lanvitix.util.Utils;
import com.lanvitix.viewer.epub.info.TableOfContentInfo;

import java.util.ArrayList;

public class EpubTableOfContentDialog extends Dialog {
	
	/** On page select listener */
	private OnPageSelectListener onPageSelectListener;
	/** On page select listener getter*/
	public OnPageSelectListener getOnPageSelectListener() {
		return onPageSelectListener;
	}
	/** On page select listener setter */
	public void setOnPageSelectListener(OnPageSelectListener onPageSelectListener) {
		this.onPageSelectListener = onPageSelectListener;
	}
	/** Image loader */
	private LruImageLoader imageLoader;
	/** gridview of items listed */
	private GridView gridView;
	/** toc list */
	private ArrayList<TableOfContentInfo> tocList;
	
	/** Constructor */
	public EpubTableOfContentDialog(Context context) {
		super(context, R.style.TransDialogDim);
		// initLayout must run first because init attaches a click listener to gridView, which is
		// still null until the layout is inflated.
		initLayout();
		init();
	}
	
	/** init layout */
	private void initLayout() {
		setContentView(R.layout.viewer_fx_epub_toc_dialog);
		gridView = (GridView)findViewById(R.id.viewerTocGridView);
	}
	
	/** Initializer */
	private void init() {
		setCanceledOnTouchOutside(true);
		setOnShowListener(new OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				float scalW = 0.8f;
				float scalH = 0.5f;
				int W = Utils.getScreenWidth(getWindow().getWindowManager());
				int H = Utils.getScreenHeight(getWindow().getWindowManager());
				// In portrait or on a square screen (width <= height) the dialog takes 80% of the
				// width and 50% of the height; in landscape the two fractions swap. On a 1080x1920
				// screen this gives 864x960 pixels.
				if(W <= H) {
					gridView.setNumColumns(2);
					scalW = 0.8f;
					scalH = 0.5f;
				} else {
					gridView.setNumColumns(2);
					scalW = 0.5f;
					scalH = 0.8f;
				}
				
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)( Utils.getScreenWidth(getWindow().getWindowManager()) * scalW),
											(int)( Utils.getScreenHeight(getWindow().getWindowManager()) * scalH) );
		        // This is the root view inflated by setContentView; its layout params are replaced
		        // so the size above takes effect.
		        View view = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
		        view.setLayoutParams(params);
			}
		});
		
		// set click listener
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(onPageSelectListener != null) {
					// The grid position is also the index into the list given to setUp, not the
					// entry's own getIndex value. The dialog is dismissed even when no listener is
					// set.
					onPageSelectListener.onPageSelect(position);
				}
				dismiss();
			}
		});
		// image loader
		imageLoader = new LruImageLoader(getContext(), R.drawable.default_bg);
	}
	
	/** Set up dialog */
	public void setUp(final ArrayList<TableOfContentInfo> tocList) {
		this.tocList = tocList;
		TocItemAdapter adapter = new TocItemAdapter(tocList);
		// The adapter keeps the list reference it is given, so calling setUp again replaces the
		// adapter rather than updating the old one.
		gridView.setAdapter(adapter);
	}
	
	/**
	 * Table of content item adapter
	 */
	private class TocItemAdapter extends BaseAdapter {
		
		/** item list */
		private ArrayList<TableOfContentInfo> itemList;
		
		/** Constructor */
		public TocItemAdapter(ArrayList<TableOfContentInfo> itemList) {
			this.itemList = itemList;
		}
		
		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				LayoutInflater li = getLayoutInflater();
				convertView = li.inflate(R.layout.viewer_toc_item, null);
				TextView text = ((TextView)convertView.findViewById(R.id.viewerTocItemIndexTxt));
				// The bold typeface is applied only when a cell is first inflated; recycled cells
				// keep it.
				text.setTypeface(text.getTypeface(), Typeface.BOLD);
			}
			
			TableOfContentInfo item = itemList.get(position);
			ImageView imgThumb = ((ImageView)convertView.findViewById(R.id.viewerTocItemThumb));
			TextView text = ((TextView)convertView.findViewById(R.id.viewerTocItemIndexTxt));
			
			// set image
			String path = item.getSourcePath();
			String imgPath = "file:///" + path.substring(0, path.lastIndexOf("/")+1) 
								+ "image/thumbnail/" + (item.getIndex()+1) + ".png";
			imageLoader.displayImage(imgThumb, imgPath);
			// set text
			text.setText(String.format("%02d", item.getIndex()+1));
			
			return convertView;
		}
	}
	
	public interface OnPageSelectListener {
		public void onPageSelect(int pageIndex);
	}
}
