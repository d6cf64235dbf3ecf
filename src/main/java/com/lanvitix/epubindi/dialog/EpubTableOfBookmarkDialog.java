/*
 * Full-screen list of the bookmarks for one user and book, with a toggleable delete mode. setUp
 * must be called before the dialog is shown: it loads the table of contents from EpubView and the
 * bookmarks from EPubInfoManager, then installs a fresh adapter. Each row shows its chapter title
 * and section title. Tapping a row sends the EpubView to that chapter's file with the section id
 * as anchor and dismisses the dialog. The edit button shows or hides a delete button on every row.
 */
package com.lanvitix.epubindi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvitix.epubindi.R;
import com.lanvitix.util.Utils;
import com.lanvitix.viewer.epub.EPubInfoManager;
import com.lanvitix.viewer.epub.info.BookmarkInfo;
import com.lanvitix.viewer.epub.info.TableOfContentInfo;
import com.lanvitix.viewer.epub.view.EpubView;

import java.util.ArrayList;

public class EpubTableOfBookmarkDialog extends Dialog {
	private View topPanel;
	private ListView listView;
	private TobItemAdapter adapter;
	private View backBt;
	private View editBt;
	private Typeface font;
	private boolean isDel;
	private String userId;
	private String bookId;
	private EPubInfoManager epubInfoManager;
	private ArrayList<BookmarkInfo> bookmarkList;
	private EpubView epubView;
	protected ArrayList<TableOfContentInfo> tocList;
	private BookmarkInfo currentBookmark;
	private int settingBtPositionCenter;
	private int settingBtPositionBottom;
	private int menuHeight;

	public EpubTableOfBookmarkDialog(Context context, EpubView epubView, EPubInfoManager epubInfoManager, int menuHeight) {
		super(context, R.style.TransDialog);
		this.epubView = epubView;
		this.epubInfoManager = epubInfoManager;
		this.menuHeight = menuHeight;
		// Must run before init(), because init() uses topPanel, backBt and editBt, which
		// initLayout() looks up.
		initLayout();
		init();
	}

	private void initLayout() {
		setContentView(R.layout.viewer_epub_tob_dialog);
		getWindow().setWindowAnimations(R.style.dialogFadeAnimation);
		// Stretch the content to the full screen size
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Utils.getScreenWidth(getWindow().getWindowManager()),
				Utils.getScreenHeight(getWindow().getWindowManager()));
		((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0).setLayoutParams(lp);

		topPanel = findViewById(R.id.viewerTobTopPanel);
		editBt = findViewById(R.id.viewerTobEditBt);
		listView = (ListView) findViewById(R.id.viewerTobListView);
		backBt = findViewById(R.id.viewerTobBackBt);
		font = Typeface.createFromAsset(getContext().getAssets(), "supermarket.ttf");
		Utils.setAllViewFont((ViewGroup) getWindow().getDecorView(), font);
	}

	private void init() {
		RelativeLayout.LayoutParams topLp = (RelativeLayout.LayoutParams) topPanel.getLayoutParams();
		// Sets the top panel to the height passed in. requestLayout is needed because the params
		// object is changed in place.
		topLp.height = menuHeight;
		topPanel.requestLayout();

		backBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		editBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDel = !isDel;
				v.setSelected(isDel);
				// Redraws the visible rows so getView applies the new delete visibility. This
				// relies on setUp having created the adapter.
				adapter.notifyDataSetChanged();
			}
		});
	}

	public void setUp(String userId, String bookId, BookmarkInfo currentBookmark) {
		this.userId = userId;
		this.bookId = bookId;
		this.currentBookmark = currentBookmark;
		this.tocList = epubView.getTocList();
		// Each setUp starts the list with delete mode off.
		isDel = false;
		editBt.setSelected(false);
		showList();
	}

	private void showList() {
		// A new adapter over the freshly loaded list, so removals from earlier sessions are not
		// carried over.
		bookmarkList = epubInfoManager.getBookmarkList(userId, bookId);
		adapter = new TobItemAdapter(bookmarkList);
		listView.setAdapter(adapter);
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
			// Inflates and sets the typeface only when there is no recycled view, since a recycled
			// row keeps its typeface.
			if (convertView == null) {
				LayoutInflater li = getLayoutInflater();
				convertView = li.inflate(R.layout.viewer_bkm_item, null);
				TextView text = (TextView) convertView.findViewById(R.id.viewerTobItemTxtV1);
				text.setTypeface(font);
				TextView text2 = (TextView) convertView.findViewById(R.id.viewerTobItemTxtV2);
				text2.setTypeface(font);
			}
			TextView text1 = (TextView) convertView.findViewById(R.id.viewerTobItemTxtV1);
			TextView text2 = (TextView) convertView.findViewById(R.id.viewerTobItemTxtV2);
			View delBt = convertView.findViewById(R.id.viewerTobItemDel);
			final BookmarkInfo item = itemList.get(position);
			// The bookmark's chapter index is used directly as an index into tocList, so it must
			// be within that list's bounds.
			text1.setText(tocList.get(item.getChapterIndex()).getTitleName());
			text2.setText(item.getSectionInfo().getTitle());
			// Listeners are rebound on every call because a recycled row may now show a different
			// bookmark.
			delBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the bookmark from the adapter's list, which is the same object as
					// bookmarkList, and from storage. Then it refreshes the rows.
					itemList.remove(item);
					epubInfoManager.removeBookmark(item);
					notifyDataSetChanged();

				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String path = tocList.get(item.getChapterIndex()).getSourcePath();
					path = "file:///" + path + "#" + item.getSectionInfo().getId();
					epubView.goToPage(path);
					dismiss();
				}
			});
			if (isDel) delBt.setVisibility(View.VISIBLE);
			else delBt.setVisibility(View.INVISIBLE);
			return convertView;
		}
	}
}
