/*
 * Activity that shows a prepared EPUB as flippable HTML pages, one page per table-of-contents
 * entry, under an overlay menu. onCreate binds views, then initValue wires the menu, shows a blank
 * placeholder page and reads the Intent extras to start EPubInfoManager. When preparation
 * finishes, its callback sets the title, the contents dialog, the thumbnail gallery, the screen
 * orientation and the page URL list. The flip view's current page index is the shared state: the
 * gallery highlights it, gallery taps and both dialogs move it, and bookmarks record it. The menu
 * button opens the menu; the hide button or a tap on the glass view closes it.
 */
package com.lanvitix.epubviewerzti;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitix.android.html5flipping.Html5FlippingView;
import com.lanvitix.epubviewerzti.dialog.EpubTableOfBookmarkDialog;
import com.lanvitix.epubviewerzti.dialog.EpubTableOfContentDialog;
import com.lanvitix.util.LruImageLoader;
import com.lanvitix.util.Utils;
import com.lanvitix.viewer.epub.EPubInfoManager;
import com.lanvitix.viewer.epub.info.BookMetaData;
import com.lanvitix.viewer.epub.info.BookmarkInfo;
import com.lanvitix.viewer.epub.info.SectionInfo;
import com.lanvitix.viewer.epub.info.TableOfContentInfo;

import java.util.ArrayList;
import java.util.HashMap;

import us.feras.ecogallery.EcoGallery;
import us.feras.ecogallery.EcoGalleryAdapterView;

public class EpubFxViewerScreen extends Activity {

	/**
	 * Folder named "exp" beside the book file; prepareBook receives it.
	 */
	private String contentRootPath;
	
	private String userId;
	private String bookId;

	private Html5FlippingView epubFlipView;
	private View progressPanel;
	private TextView progressTxt;

	private TextView menuTitleTv;
	private View menuBt;
	private View menuBackBt;
	private View menuHideBt;
	private View menuTopPanel;
	private Button menuTobBt;
	private Button menuTocBt;
	private View menuBottomPanel;
	private View menuGlassView;
	private EcoGallery menuThumbGallery;

	/**
	 * Null until preparation finishes; the page-change callback checks for this.
	 */
	protected ImageGalleryAdapter galleryAdapter;

	private EPubInfoManager epubInfoMangr;

	private EpubTableOfBookmarkDialog tobDialog;
	private EpubTableOfContentDialog tocDialog;
	
	/**
	 * Filled in onPrepareFinish and null before it; it is passed to the bookmark dialog on each
	 * open.
	 */
	protected ArrayList<TableOfContentInfo> tocList;
	private GestureDetector menuGestureDetector;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.epub_fx_viewer_screen);
		initLayout();
		// initLayout must run first, because initValue and initMenu use the views it looks up.
		initValue();
	}

	private void initLayout() {
		epubFlipView = (Html5FlippingView) findViewById(R.id.viewerEpubFlipView);
		progressPanel = findViewById(R.id.viewerProgressPanel);
		progressTxt = (TextView) findViewById(R.id.viewerProgressTxt);

		menuBt = findViewById(R.id.viewerMenuBt);
		menuTopPanel = findViewById(R.id.viewerTopPanel);
		menuBackBt = findViewById(R.id.viewerBackBt);
		menuHideBt = findViewById(R.id.viewerHideBt);
		menuTobBt = (Button) findViewById(R.id.viewerBkmBt);
		menuTocBt = (Button) findViewById(R.id.viewerTocBt);
		menuTitleTv = (TextView) findViewById(R.id.viewerTitle);
		menuBottomPanel = findViewById(R.id.viewerBottomPanel);
		menuThumbGallery = (EcoGallery) findViewById(R.id.viewerMenuBottomPager);
		menuGlassView = findViewById(R.id.viewerMenuGlassView);
		
		menuHideBt.setVisibility(View.INVISIBLE);
	}

	private void initValue() {
		initMenu();
		
		ArrayList<String> pages = new ArrayList<String>();
		// A single blank page stands in until onPrepareFinish replaces the list.
		pages.add("about:blank");
		epubFlipView.setUrlList(pages);
		epubFlipView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		epubFlipView.setOnPageChangeListener(new Html5FlippingView.OnPageChangeListener() {
			
			@Override
			public void onPageChanged() {
				// Posted to the UI thread, so the gallery redraw that moves the highlight runs on
				// the UI thread whichever thread reports the change.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(galleryAdapter != null)
							galleryAdapter.notifyDataSetChanged();
					}
				});
			}
		});
		
		menuGlassView.setVisibility(View.GONE);
		// Only a single tap acts, by closing the menu; every other gesture is ignored.
		menuGestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
			
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				hideMenu();
				return false;
			}
			
			@Override
			public void onShowPress(MotionEvent e) {
			}
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}
			
			@Override
			public void onLongPress(MotionEvent e) {
			}
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				return false;
			}
			
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		});
		
		menuGlassView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				menuGestureDetector.onTouchEvent(event);
				// Returning true consumes every touch, so while the menu is open the glass view
				// keeps touches from reaching the book below.
				return true;
			}
		});
		
		Intent intent = getIntent();
		Uri intentUri = intent.getData(); 
		
		// With a data URI only the progress panel is hidden and initEpub is not called, so
		// epubInfoMangr stays null on this path.
		if(intentUri != null){
			System.out.println(" >>>>>> URI : "+intentUri);
			intentUri.getPath();
			
			progressPanel.setVisibility(View.GONE);
		}else{
			bookId = intent.getStringExtra(EpubConfigs.KEY_CONTENT_UNIQUE);
			String contentPath = intent.getStringExtra(EpubConfigs.KEY_CONTENT_PATH);
			userId = intent.getStringExtra(EpubConfigs.KEY_OWNER_UNIQUE);
			boolean needDecrypt = intent.getBooleanExtra(EpubConfigs.KEY_IS_BASE64, false);
			
			initEpub(contentPath, needDecrypt);
		}
		
		// Built after initEpub, so on the extras path the bookmark dialog gets the manager already
		// created.
		tobDialog = new EpubTableOfBookmarkDialog(this, epubInfoMangr);
		tobDialog.setOnGoToBookmarkPageListener(new EpubTableOfBookmarkDialog.OnGoToBookmarkPageListener() {
			
			@Override
			public void onGoToPage(int pageIndex) {
				epubFlipView.gotoPageIndex(pageIndex);
			}
		});
		
		tocDialog = new EpubTableOfContentDialog(this);
		tocDialog.setOnPageSelectListener(new EpubTableOfContentDialog.OnPageSelectListener() {
			
			@Override
			public void onPageSelect(int index) {
				epubFlipView.gotoPageIndex(index);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initMenu() {
		menuTopPanel.setVisibility(View.GONE);
		menuBottomPanel.setVisibility(View.GONE);

		menuBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showMenu();
			}
		});

		menuBackBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		menuHideBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				hideMenu();
			}
		});

		menuTobBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The bookmark dialog is set up again on each tap, with a fresh bookmark for the
				// current page.
				tobDialog.setUp(userId, bookId, tocList, getCurrentBookmark());
				tobDialog.show();
			}
		});

		menuTocBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				tocDialog.show();
			}
		});

		menuThumbGallery.setUnselectedAlpha(0.8f);
		menuThumbGallery.setOnItemClickListener(new EcoGalleryAdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(EcoGalleryAdapterView<?> parent,
					View view, int position, long id) {
				// A gallery position is a page index, because the gallery and the URL list are
				// both built from tocList in the same order.
				epubFlipView.gotoPageIndex(position);
				BaseAdapter adapter = (BaseAdapter) parent.getAdapter();
				// Redraws the thumbnails so the red highlight moves to the new page.
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void showMenu() {
		// The menu button fades out while the panels slide in; hideMenu plays the reverse.
		Utils.fadeViewOut(this, menuBt);

		Animation bottomAnim = AnimationUtils.loadAnimation(this,
				R.anim.slide_fade_from_bottom);
		menuBottomPanel.setAnimation(bottomAnim);
		menuBottomPanel.setVisibility(View.VISIBLE);

		Animation topAnim = AnimationUtils.loadAnimation(this,
				R.anim.slide_fade_from_top);
		menuTopPanel.setAnimation(topAnim);
		menuTopPanel.setVisibility(View.VISIBLE);
		
		menuGlassView.setVisibility(View.VISIBLE);
	}

	private void hideMenu() {
		Utils.fadeViewIn(this, menuBt);

		Animation bottomAnim = AnimationUtils.loadAnimation(this,
				R.anim.slide_fade_to_bottom);
		menuBottomPanel.setAnimation(bottomAnim);
		menuBottomPanel.setVisibility(View.GONE);

		Animation topAnim = AnimationUtils.loadAnimation(this,
				R.anim.slide_fade_to_top);
		menuTopPanel.setAnimation(topAnim);
		menuTopPanel.setVisibility(View.GONE);
		
		menuGlassView.setVisibility(View.GONE);
	}

	private void initEpub(String filePath, boolean needDecrypt) {
		getExternalFilesDir(null).toString();
		
		// For example "/data/b/book.epub" gives "/data/b", then "/data/b/exp"; a path with no "/"
		// makes substring(0, -1) throw.
		contentRootPath = filePath.substring(0, filePath.lastIndexOf("/"));
		contentRootPath = contentRootPath + "/exp";
		
		epubInfoMangr = new EPubInfoManager(this, filePath, bookId);
		epubInfoMangr.setOnContentPrepare(new EPubInfoManager.OnContentPrepare() {

			@Override
			public void onPrepareStart() {
				progressPanel.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPrepareProgress(int percent) {
				progressTxt.setText(getText(R.string.loading) + "\n"
						+ percent + "%");
			}

			@Override
			public void onPrepareFinish(BookMetaData bookMetaInfo, ArrayList<TableOfContentInfo> tocList, HashMap<String, String> tocHtmlDataMap, boolean isEpub2) {
				System.out.println(">>>>> finish ");
				progressPanel.setVisibility(View.GONE);
				menuTitleTv.setText(bookMetaInfo.getBookName());
				menuTitleTv.setSelected(true);

				tocDialog.setUp(tocList);
				
				galleryAdapter = new ImageGalleryAdapter(
						EpubFxViewerScreen.this, tocList);
				menuThumbGallery.setAdapter(galleryAdapter);

				// The spread value wins when it is "landscape" or "portrait" in any case;
				// otherwise the orientation value is tried. For example, spread "auto" with
				// orientation "Landscape" locks landscape, and if neither fits the orientation is
				// left unchanged.
				String orientation = "";
				if ((bookMetaInfo.getRenditionSpread() != null)
						&& (bookMetaInfo.getRenditionSpread()
								.equalsIgnoreCase("landscape") || bookMetaInfo
								.getRenditionSpread()
								.equalsIgnoreCase("portrait"))) {
					orientation = bookMetaInfo.getRenditionSpread();
				}

				if ((orientation.length() == 0)
						&& (bookMetaInfo.getRenditionOrientation() != null)
						&& (bookMetaInfo.getRenditionOrientation()
								.equalsIgnoreCase("landscape") || bookMetaInfo
								.getRenditionOrientation()
								.equalsIgnoreCase("portrait"))) {
					orientation = bookMetaInfo.getRenditionOrientation();
				}

				if (orientation.equalsIgnoreCase("landscape")) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else if (orientation.equalsIgnoreCase("portrait")) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				
				ArrayList<String> tocUrlList = new ArrayList<String>();
				EpubFxViewerScreen.this.tocList = tocList;
				
				for(int i=0; i<tocList.size(); i++){
					tocUrlList.add("file://"+tocList.get(i).getSourcePath());
				}
				
				epubFlipView.setUrlList(tocUrlList);
			}

			@Override
			public void onGotTocHtml(String filePath, String htmlBody) {
			}
		});

		// Preparation starts only after the callback is registered, so the callback receives its
		// start, progress and finish events.
		epubInfoMangr.prepareBook(contentRootPath, needDecrypt);
	}

	private BookmarkInfo getCurrentBookmark() {
		SectionInfo secInfo = new SectionInfo();
		// The section is an empty placeholder; the page index is the only position saved.
		secInfo.setId("");
		secInfo.setTitle("");

		BookmarkInfo bkmInfo = new BookmarkInfo();
		// The id is the current time in milliseconds, so two bookmarks made in the same
		// millisecond share an id.
		bkmInfo.setId("" + System.currentTimeMillis());
		bkmInfo.setChapterIndex(epubFlipView.getCurrentPageIndex());
		bkmInfo.setSectionInfo(secInfo);

		return bkmInfo;
	}

	private class ImageGalleryAdapter extends BaseAdapter {
		private ArrayList<TableOfContentInfo> itemList;
		private Context context;
		private LruImageLoader imageLoader;

		public ImageGalleryAdapter(Context context,
				ArrayList<TableOfContentInfo> itemList) {
			this.itemList = itemList;
			this.context = context;
			this.imageLoader = new LruImageLoader(context,
					R.drawable.default_bg);
		}

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			// The gallery uses only positions, so getItem and getItemId return fixed values.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflating with a null parent means the item's root layout params from XML are
				// not applied.
				convertView = getLayoutInflater().inflate(
						R.layout.viewer_thumb_item, null);
			}

			ImageView imgView = (ImageView) convertView
					.findViewById(R.id.viewerMenuThumb);
			TableOfContentInfo item = itemList.get(position);

			String path = item.getSourcePath();
			String imgPath = "file://" + path.substring(0, path.lastIndexOf("/") + 1)+"image/thumbnail/"+(item.getIndex()+1)+".png";
			
			imageLoader.displayImage(imgView, imgPath);

			// Recycled views are reset to transparent, so only the current page's thumbnail stays
			// red.
			if (epubFlipView.getCurrentPageIndex() == position) {
				convertView.setBackgroundColor(Color.RED);
			} else {
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}

			return convertView;
		}
	}
}
