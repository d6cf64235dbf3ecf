/*
 * Shows a book's bookmarks as a two-column grid of thumbnail tiles, letting the user add the
 * current bookmark, jump to a bookmarked chapter, or select and delete bookmarks. The constructor
 * inflates the layout and wires the listeners. setUp then stores the user, book, table of contents
 * and current bookmark, and loads the list from EPubInfoManager into a TobItemAdapter. The click
 * handlers and the adapter share bookmarkList and delItemList, so their edits show after
 * notifyDataSetChanged. Tapping a tile either toggles its selection in delete mode or reports its
 * chapter index to the listener and closes the dialog.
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
import com.lanvitix.viewer.epub.EPubInfoManager;
import com.lanvitix.viewer.epub.info.BookmarkInfo;
import com.lanvitix.viewer.epub.info.TableOfContentInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EpubTableOfBookmarkDialog extends Dialog {
	
	private EPubInfoManager epubInfoManager;

	private View addBt;
	
	private View delBt;
	private View delOkBt;
	private View delCancelBt;
	
	private String userId;
	private String bookId;
	
	protected ArrayList<TableOfContentInfo> tocList;
	private ArrayList<BookmarkInfo> bookmarkList;
	
	/**
	 * Bookmark that the add button stores; when null, setUp hides that button.
	 */
	private BookmarkInfo currentBookmark;
	
	private GridView gridView;

	/**
	 * True from tapping the edit button until confirm or cancel; it switches tile taps from
	 * navigation to selection.
	 */
	private boolean isDelActivate = false;

	/**
	 * Bookmarks picked for deletion, matched by reference; the adapter draws the selection mark
	 * for these.
	 */
	protected ArrayList<BookmarkInfo> delItemList;
	
	private TobItemAdapter adapter;
	
	private LruImageLoader imageLoader;
	

	private OnGoToBookmarkPageListener onGoToBookmarkPageListener;
	
	public void setOnGoToBookmarkPageListener(
			OnGoToBookmarkPageListener onGoToBookmarkPageListener) {
		this.onGoToBookmarkPageListener = onGoToBookmarkPageListener;
	}

	/**
	 * initLayout must run before init, because init attaches listeners to the views that
	 * initLayout looks up.
	 */
	public EpubTableOfBookmarkDialog(Context context, EPubInfoManager epubInfoManager) {
		super(context, R.style.TransDialogDim);
		
		this.epubInfoManager = epubInfoManager;
		
		initLayout();
		init();
	}
	
	private void initLayout() {
		this.setContentView(R.layout.viewer_fx_epub_tob_dialog);
		
		delBt = findViewById(R.id.viewerTobEditBt);
		delOkBt = findViewById(R.id.viewerTobDelOkBt);
		delCancelBt = findViewById(R.id.viewerTobDelCancelBt);
		gridView = (GridView) findViewById(R.id.viewerTobGridView);
		addBt = findViewById(R.id.viewerTobAddBt);
	}
	
	private void init() {
		
		setCanceledOnTouchOutside(true);
		
		OnShowListener onShowListener = new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				
				int w = Utils.getScreenWidth(getWindow().getWindowManager());
				int h = Utils.getScreenHeight(getWindow().getWindowManager());
				
				float w_p = 1;
				float h_p = 1;

				
				// Portrait gets a narrow, tall panel and landscape a wide, short one; e.g. a
				// 1080x1920 screen gives 864x960.
				if (w <= h) {
					gridView.setNumColumns(2);
					w_p = 0.8f;
					h_p = 0.5f;
				} else {
					gridView.setNumColumns(2);
					w_p = 0.5f;
					h_p = 0.8f;
				}
				
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						(int)(Utils.getScreenWidth(getWindow().getWindowManager()) * w_p), 
						(int)(Utils.getScreenHeight(getWindow().getWindowManager()) * h_p));
				// The first child of the dialog's content root is the inflated layout, which is
				// resized here.
				ViewGroup group = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
				group.getChildAt(0).setLayoutParams(lp);
				
			}
		};
		
		setOnShowListener(onShowListener);
			
		addBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// addBookmark reports success, and only then is the list reloaded from the manager
				// so the new tile appears.
				if (epubInfoManager.addBookmark(userId, bookId, currentBookmark)) showList();
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In delete mode a tap toggles the tile in delItemList, and the redraw moves the
				// selection mark with it.
				if (isDelActivate) {
					boolean isSel = false;
					for (int i = 0; i < delItemList.size(); i++) {
						if (delItemList.get(i) == bookmarkList.get(position)) {
							isSel = true;
							break;
						}
					}
					if (isSel) {
						delItemList.remove(bookmarkList.get(position));
					} else {
						delItemList.add(bookmarkList.get(position));
					}
					adapter.notifyDataSetChanged();
				} else {
					// Outside delete mode the chapter index goes to the listener, if one is set,
					// and the dialog closes either way.
					if (onGoToBookmarkPageListener != null) onGoToBookmarkPageListener.onGoToPage(bookmarkList.get(position).getChapterIndex());
					dismiss();
				}
			}
		});
		
		delBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDelActivate = true;
				// Delete mode starts with an empty selection and swaps the edit button for confirm
				// and cancel.
				delItemList.clear();
				delBt.setVisibility(View.INVISIBLE);
				delOkBt.setVisibility(View.VISIBLE);
				delCancelBt.setVisibility(View.VISIBLE);
			}
		});

		delOkBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (BookmarkInfo bmkToDel : delItemList) {
					epubInfoManager.removeBookmark(bmkToDel);
					// bookmarkList is the same instance as the adapter's item list, so removing
					// from it here shrinks the grid once notified.
					bookmarkList.remove(bmkToDel);
				}
				delBt.setVisibility(View.VISIBLE);
				delOkBt.setVisibility(View.INVISIBLE);
				delCancelBt.setVisibility(View.INVISIBLE);
				isDelActivate = false;
				delItemList.clear();
				adapter.notifyDataSetChanged();
			}
		});

		delCancelBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delItemList.clear();
				delBt.setVisibility(View.VISIBLE);
				delOkBt.setVisibility(View.INVISIBLE);
				delCancelBt.setVisibility(View.INVISIBLE);
				isDelActivate = false;
				adapter.notifyDataSetChanged();
			}
		});
		
		// Confirm and cancel stay hidden until delete mode starts.
		delOkBt.setVisibility(View.INVISIBLE);
		delCancelBt.setVisibility(View.INVISIBLE);
		delItemList = new ArrayList<BookmarkInfo>();

		imageLoader = new LruImageLoader(getContext(), R.drawable.default_bg);
	}
	
	/**
	 * Call before the grid is used: it sets the ids that showList queries and the tocList that
	 * getView indexes by chapter, and it creates the adapter that the click handlers notify.
	 */
	public void setUp(String userId, String bookId, ArrayList<TableOfContentInfo> tocList, BookmarkInfo currentBookmark) {
		this.userId = userId;
		this.bookId = bookId;
		this.currentBookmark = currentBookmark;
		if (this.currentBookmark == null) addBt.setVisibility(View.GONE);
		else {
			Utils.fadeViewIn(getContext(), addBt);
		}
		
		this.tocList = tocList;
		showList();
	}
	
	/**
	 * Fetches a fresh list on each call and replaces the adapter, so the earlier list and adapter
	 * are dropped.
	 */
	private void showList() {
		bookmarkList = epubInfoManager.getBookmarkList(this.userId, this.bookId);
		adapter = new TobItemAdapter(bookmarkList);
		gridView.setAdapter(adapter);
	}
	
	public interface OnGoToBookmarkPageListener {
		void onGoToPage(int chapterIdx);
	}
	
	private class TobItemAdapter extends BaseAdapter {

		private ArrayList<BookmarkInfo> itemList;
		
		public TobItemAdapter(ArrayList<BookmarkInfo> itemList) {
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
			
			if (convertView == null) {
				LayoutInflater li= getLayoutInflater();
				convertView = li.inflate(R.layout.viewer_tob_item, null);

				// Bold is applied only when a tile is first inflated; recycled tiles keep it.
				TextView indexTxt = (TextView) convertView.findViewById(R.id.viewerTobItemIndexTxt);
				indexTxt.setTypeface(indexTxt.getTypeface(), Typeface.BOLD);
			}
			
			TextView dateTxt = (TextView) convertView.findViewById(R.id.viewerTobItemDateTxt);
			TextView indexTxt = (TextView) convertView.findViewById(R.id.viewerTobItemIndexTxt);
			ImageView thumb = (ImageView) convertView.findViewById(R.id.viewerTobItemThumb);
			ImageView selImg = (ImageView) convertView.findViewById(R.id.viewerTobItemSel);
			
			BookmarkInfo bookmark = itemList.get(position);
			
			// Each bookmark's chapter index must be a valid position in tocList, or get throws.
			TableOfContentInfo toc = tocList.get(bookmark.getChapterIndex());

			// thumbnail lives in image/thumbnail/ next to the chapter source file
			String dirImagePath = toc.getSourcePath();
			String lastDir = "";
			int idx = dirImagePath.lastIndexOf("/");
			if (idx > -1) {
				lastDir = dirImagePath.substring(0, idx + 1);	
			}
			// E.g. source path /book/OEBPS/ch3.xhtml with chapter index 2 gives
			// /book/OEBPS/image/thumbnail/3.png; a path with no slash leaves lastDir empty, giving
			// image/thumbnail/3.png.
			String imagePath = lastDir +"image/thumbnail/"+ (bookmark.getChapterIndex()+1) + ".png";
			String thumbFilePath = "file:///" + imagePath;

			imageLoader.displayImage(thumb, thumbFilePath);
			
			// the bookmark id holds its creation time in milliseconds
			long itemDate = Long.parseLong(bookmark.getId());
			
			// Shown as day.month.two-digit year; a non-numeric id makes parseLong above throw
			// NumberFormatException.
			SimpleDateFormat s = new SimpleDateFormat("dd.MM.yy");
			dateTxt.setText(s.format(new Date(itemDate)));
			// Chapters are shown one-based and zero-padded, so index 4 becomes 05.
			indexTxt.setText(String.format("%02d", bookmark.getChapterIndex() + 1));
			
			// Reset first, because a recycled tile may still show an earlier selection mark.
			selImg.setVisibility(View.INVISIBLE);
			for (int i = 0; i < delItemList.size(); i++) {
				if (delItemList.get(i) == bookmark) {
					selImg.setVisibility(View.VISIBLE);
					break;
				}
			}
			
			return convertView;
		}
	}
}
