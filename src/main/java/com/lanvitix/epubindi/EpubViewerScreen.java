/*
 * Shows an EPUB book in an EpubView, with a top menu for leaving, adding and listing bookmarks,
 * the table of contents and settings, plus a seek bar and a bookmark ribbon. On create, the views
 * are bound, listeners are wired and then a source is chosen: a data URI copied into app storage,
 * or intent extras giving path, book id, owner id and a base64 flag. EPubInfoManager prepares the
 * book and its onPrepareFinish callback hands the chapter list and HTML to EpubView, which then
 * loads in the background. While isBgLoading is set, calculateSection yields null and the seek bar
 * stays hidden. Seek bar values are vertical offsets across all chapters; calculateSection maps
 * one to a chapter and section for bookmarks and the scrolling chapter labels. Font size and style
 * are per-user, per-book preferences keyed by prefix + userId + "_" + bookId.
 */
package com.lanvitix.epubindi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvitix.epubindi.dialog.EpubSettingDialog;
import com.lanvitix.epubindi.dialog.EpubTableOfBookmarkDialog;
import com.lanvitix.epubindi.dialog.EpubTableOfContentDialog;
import com.lanvitix.util.FileSystemManager;
import com.lanvitix.util.Utils;
import com.lanvitix.viewer.epub.EPubInfoManager;
import com.lanvitix.viewer.epub.info.BookMetaData;
import com.lanvitix.viewer.epub.info.BookmarkInfo;
import com.lanvitix.viewer.epub.info.SectionInfo;
import com.lanvitix.viewer.epub.info.TableOfContentInfo;
import com.lanvitix.viewer.epub.view.EpubView;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class EpubViewerScreen extends Activity {
	/**
	 * Passed as the last argument of every epubView.setUp call in this class.
	 */
	protected static final boolean HARDWARE_RENDER = false;

	private static final String TAG = "EpubViewerScreen";
	
	/**
	 * Built by whichever init method runs; the bookmark handlers and bookmarkRibbonCheck read and
	 * write bookmarks through it.
	 */
	private EPubInfoManager epubInfoMangr;
	/**
	 * Set in onPrepareFinish by initFromFile and initEpub; the table button falls back to a plain
	 * title list from it when no tocPath arrived.
	 */
	private ArrayList<TableOfContentInfo> tocList_;

	private EpubView epubView;
	/**
	 * Assigned only when epubView.setUp succeeds; onScroll reads the book name from it.
	 */
	protected BookMetaData bookMetaData;
	
	private SeekBar seekBar;
	private TextView chapterTv, bookNameTv, progressTxt;
	private ViewGroup chapScrollPanel;
	private TextView chapScrollTv1, chapScrollTv2;
	private View libBt, bookmarkAddBt, bookmarkBt, tableBt, settingBt;
	private View progressPanel, bookmarkRibbon;
	private View menuTopPanel;
	
	/**
	 * Both dialogs are created on first click and reused on later clicks.
	 */
	protected EpubTableOfBookmarkDialog tobDlg;
	protected EpubTableOfContentDialog tableDlg;
	
	/**
	 * Non-null once onGotTocHtml fires, which makes the table button open the HTML contents dialog
	 * instead of the plain list.
	 */
	protected String tocPath;
	private String tocHtmlData;
	
	/**
	 * Folder handed to prepareBook or prepareBookForAllEncode; each init method builds it
	 * differently.
	 */
	private String contentRootPath;
	/**
	 * True from onStartLoading to onFinishLoading; calculateSection returns null while it is set.
	 */
	protected boolean isBgLoading;
	private Typeface font;
	
	/**
	 * Stays "1" when the book comes from a data URI; the extras path overwrites it with the owner
	 * extra.
	 */
	private String userId = "1";
	/**
	 * Hash of the file name for a data URI, otherwise the content extra; part of preference keys
	 * and bookmark lookups.
	 */
	private String bookId;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.epub_viewer_screen);
		// Views must be bound before initValue attaches listeners to them.
		initLayout();
		initValue();
	}
	
	@Override
	protected void onDestroy() {
		epubView.cleanUp();
		super.onDestroy();
	}
	
	private void initLayout() {
		menuTopPanel = findViewById(R.id.viewerTopPanel);
		
		chapterTv = (TextView) findViewById(R.id.viewerChapterTitleTxt);
		bookNameTv = (TextView) findViewById(R.id.viewerBookNameTxt);
		libBt = findViewById(R.id.viewerLibBt);
		bookmarkBt = findViewById(R.id.viewerBookmarkBt);
		bookmarkAddBt = findViewById(R.id.viewerBookmarkAddBt);
		tableBt = findViewById(R.id.viewerTableBt);
		settingBt = findViewById(R.id.viewerSettingBt);
		bookmarkRibbon = findViewById(R.id.viewerEpubBkmRibbon);
		
		epubView = (EpubView) findViewById(R.id.viewerEpubView);
		seekBar = (SeekBar) findViewById(R.id.viewerSeekBar);
		
		chapScrollPanel = (ViewGroup) findViewById(R.id.viewerEpubChPanel);
		chapScrollTv1 = (TextView) findViewById(R.id.viewerEpubChTv1);
		chapScrollTv2 = (TextView) findViewById(R.id.viewerEpubChTv2);

		progressPanel = findViewById(R.id.viewerProgressPanel);
		progressTxt = (TextView) findViewById(R.id.viewerProgressTxt);
		
		font = Typeface.createFromAsset(getAssets(), "supermarket.ttf");
		Utils.setAllViewFont(this, font);

		// Runs after the asset font is applied, so the first chapter label gets a bold variant of
		// that font.
		chapScrollTv1.setTypeface(chapScrollTv1.getTypeface(), Typeface.BOLD);
	}
	
	private void initValue(){
		libBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		bookmarkAddBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Null while chapters still load in the background, in which case nothing is
				// added.
				BookmarkInfo currBookmark = calculateSection(seekBar.getProgress());
				if(currBookmark != null){
					boolean hasBkmrk = epubInfoMangr.addBookmark(userId, bookId, currBookmark);
					// The ribbon is refreshed only when addBookmark reports true.
					if(hasBkmrk){
						bookmarkRibbonCheck();
					}
				}
			}
		});
		bookmarkBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Position values computed here are not passed to the dialog; it receives only the
				// top panel height.
				if(tobDlg == null){
					
					int top = Utils.getViewRelativeTop(menuTopPanel);
					int left = Utils.getViewRelativeLeft(v);
					int x = left + (v.getWidth() / 2);
					int y = top + menuTopPanel.getHeight();
					
					tobDlg = new EpubTableOfBookmarkDialog(EpubViewerScreen.this, epubView, epubInfoMangr, menuTopPanel.getHeight());
				}
				// Called on every click, so a reused dialog still gets the current section.
				tobDlg.setUp(userId, bookId, calculateSection(seekBar.getProgress()));
				tobDlg.show();
				v.setSelected(true);
				
				// Replaced on each click; on dismiss the button is deselected and the ribbon
				// re-checked, since bookmarks may have been added or removed in the dialog.
				tobDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						v.setSelected(false);
						bookmarkRibbonCheck();
					}
					
				});
				
			}
		});
		
		tableBt.setVisibility(View.VISIBLE);
		tableBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				Log.i(TAG, " : toc onclick");
				// With neither tocPath nor tocList_ set, the click does nothing.
				if(tocPath != null) {
					if(tableDlg == null) {
						tableDlg = new EpubTableOfContentDialog(EpubViewerScreen.this, epubView, tocPath, tocHtmlData, menuTopPanel.getHeight());
					}
					// Preferences are read on each show so the dialog matches current settings; an
					// empty size string keeps the default 100, while a stored "120" gives 120.
					String fontSizeStr = Utils.getPreference(EpubViewerScreen.this, EpubConfigs.KEY_VIEWER_FONTSIZE_PREFIX_ + userId + "_" + bookId);
					String fontFamily = Utils.getPreference(EpubViewerScreen.this, EpubConfigs.KEY_VIEWER_FONTSTYLE_PREFIX_ + userId + "_" + bookId);
					int fontSize = 100;
					if (fontSizeStr.length() > 0) {
						fontSize = Integer.parseInt(fontSizeStr);
					}
					
					tableDlg.setFontStyle(fontFamily, fontSize);
					tableDlg.show();
					v.setSelected(true);
					
					tableDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							v.setSelected(false);
						}
					});
				}
				else if(tocList_ != null){
					// The list position of each title equals its index in tocList_, and that
					// position is what goToChapter receives.
					ArrayList<String> listItems = new ArrayList<String>();
					
					for(int i=0;i<tocList_.size();i++){
						listItems.add(tocList_.get(i).getTitleName());
					}
					
					CharSequence[] cs = listItems.toArray(new CharSequence[listItems.size()]);
					AlertDialog.Builder builder = new AlertDialog.Builder(EpubViewerScreen.this);
					builder.setTitle("สารบัญ");
					builder.setItems(cs, new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int item) {
					    	epubView.goToChapter(item);
					    }
					});
					builder.show();
					
				}
			}
		});
		
		settingBt.setOnClickListener(new View.OnClickListener() {
			// Kept in the listener object so one dialog survives across clicks.
			private EpubSettingDialog settings;

			@Override
			public void onClick(final View v) {
				if (settings == null) {
					
					int top = Utils.getViewRelativeTop(menuTopPanel);
					int left = Utils.getViewRelativeLeft(v);
					// x is the button's horizontal center and y the bottom of the top panel; a
					// button at left 600 and width 80 gives x 640, and a panel at top 0 and height
					// 120 gives y 120.
					int x = left + (v.getWidth() / 2);
					int y = top + menuTopPanel.getHeight();
					
					settings = new EpubSettingDialog(EpubViewerScreen.this, x, y);
					settings.setOnSettingsChangeListener(new EpubSettingDialog.OnSettingsChangeListener() {

						@Override
						public void onFontSizeChange(int fontSize) {
							// The TOC dialog gets the new size together with the stored family, so
							// both dialogs and the view agree.
							epubView.setFontSize(fontSize);
							if (tableDlg != null) {
								String fontFamily = Utils.getPreference(EpubViewerScreen.this, EpubConfigs.KEY_VIEWER_FONTSTYLE_PREFIX_ + userId + "_" + bookId);
								tableDlg.setFontStyle(fontFamily, fontSize);
							}
						}

						@Override
						public void onFontFamilyChange(String fontFamily) {
							epubView.setFontStyle(fontFamily);
							if (tableDlg != null) {
								// Same empty-string default of 100 as the table button uses.
								String fontSizeStr = Utils.getPreference(EpubViewerScreen.this, EpubConfigs.KEY_VIEWER_FONTSIZE_PREFIX_ + userId + "_" + bookId);
								int fontSize = 100;
								if (fontSizeStr.length() > 0) {
									fontSize = Integer.parseInt(fontSizeStr);
								}
								tableDlg.setFontStyle(fontFamily, fontSize);
							}
						}
					});
					// Runs only when the dialog is first built, so it keeps the userId and bookId
					// current at that moment.
					settings.setUp(userId, bookId);
				}
				settings.show();
				Log.i(TAG, " : setting onclick");
				v.setSelected(true);
				settings.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						v.setSelected(false);
					}
				});
				
			}
		});
		
		// EpubView listeners are registered before any book source is prepared, so its callbacks
		// find them in place.
		setUp();
		
		Intent i = getIntent();
		
		// Opened with a file URI, otherwise with extras describing the content
		Uri uri = i.getData();
		if(uri != null){
			System.out.println(" >>>>>> URI : " + uri);
			String path = uri.getPath();
			// initFromFile's callbacks never show the progress panel, so it is hidden here.
			initFromFile(path);
			progressPanel.setVisibility(View.GONE);
		} else {
			// bookId must be set before initEpub, which uses it to build contentRootPath.
			bookId = i.getStringExtra(EpubConfigs.KEY_CONTENT_UNIQUE);
			String path = i.getStringExtra(EpubConfigs.KEY_CONTENT_PATH);
			userId = i.getStringExtra(EpubConfigs.KEY_OWNER_UNIQUE);
			
			
			boolean needDecrypt = i.getBooleanExtra(EpubConfigs.KEY_IS_BASE64, false);
			
			initEpub(path, needDecrypt);
		}
		
		ViewTreeObserver viewTreeObserver = bookmarkAddBt.getViewTreeObserver();
		if(viewTreeObserver.isAlive()) {
		    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				@SuppressWarnings("deprecation")
				public void onGlobalLayout() {
					// Removed first so the repositioning runs once, after the first layout when
					// widths are known.
					bookmarkAddBt.getViewTreeObserver().removeGlobalOnLayoutListener(this);


					int scWidth = Utils.getScreenWidth(EpubViewerScreen.this);
					int center = Utils.getViewRelativeLeft(bookmarkAddBt) + (bookmarkAddBt.getWidth() / 2);
					int buttonMargin = scWidth - center;

					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bookmarkRibbon.getLayoutParams();
					// Places the ribbon's center under the add-bookmark button's center; with
					// screen 1080, button left 960 and width 80, center is 1000, buttonMargin 80,
					// and a 40-wide ribbon gets rightMargin 60.
					lp.rightMargin = buttonMargin - (bookmarkRibbon.getWidth() / 2);
					bookmarkRibbon.setLayoutParams(lp);
					// Hidden until bookmarkRibbonCheck finds a bookmark at the current position.
					bookmarkRibbon.setVisibility(View.INVISIBLE);

					int btRight = Utils.getViewRelativeLeft(bookmarkAddBt) + bookmarkAddBt.getWidth();
					// The seek bar ends at the button's right edge, with top and bottom margins
					// equal to the ribbon height.
					int buttonMarginRight = scWidth - btRight;

					RelativeLayout.LayoutParams seekBarLp = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
					seekBarLp.topMargin = bookmarkRibbon.getHeight();
					seekBarLp.bottomMargin = bookmarkRibbon.getHeight();
					seekBarLp.rightMargin = buttonMarginRight;
					seekBar.setLayoutParams(seekBarLp);
				}
			});
		}
	}
	
	/**
	 * Adds chapter content heights until the running sum passes progress, then takes the last
	 * section whose position is at or below the offset inside that chapter. With heights 1000 and
	 * 800 and progress 1300, chapter two is chosen with offset 300; sections at 0, 250 and 500
	 * give the one at 250. The inner loop stops at the first larger position, so sections are read
	 * in list order. Past the total, the last chapter is kept with no section.
	 */
	private BookmarkInfo calculateSection(int progress){
		BookmarkInfo bookmark = null;
		if(!isBgLoading) {
			bookmark = new BookmarkInfo();
			
			int chapterY = 0;
			SectionInfo section = null;
			TableOfContentInfo toc_ = null;
			int hSum = 0;
			
			for(TableOfContentInfo toc : epubView.getTocList()){
				int newSum = hSum + toc.getContentHeight();
				toc_ = toc;
				if(progress < newSum){
					chapterY = progress - hSum;
					for(int i=0;i<toc.getSectionList().size();i++){
						SectionInfo s = toc.getSectionList().get(i);
						if(chapterY >= s.getPosition()){
							section = s;
						}else{
							break;
						}
					}
					break;
				}
				hSum = newSum;
			}
			
			// A placeholder with empty id and title stands in when no section precedes the offset.
			if(section == null) {
				section = new SectionInfo();
				section.setId("");
				section.setTitle("");
			}
			
			// The id is the current time in milliseconds as text.
			bookmark.setId(System.currentTimeMillis()+"");
			bookmark.setChapterIndex(toc_.getIndex());
			bookmark.setSectionInfo(section);
			
		}
		return bookmark;
	}
	
	/**
	 * Looks up a stored bookmark by chapter index and section id of the current position, and
	 * fades the ribbon only when its visibility has to change.
	 */
	private void bookmarkRibbonCheck(){
		BookmarkInfo bookmarkInfo = calculateSection(seekBar.getProgress());
		if(bookmarkInfo != null){
			bookmarkInfo = epubInfoMangr.getBookmark(userId, bookId, bookmarkInfo.getChapterIndex(), bookmarkInfo.getSectionInfo().getId());
		}
		if(bookmarkInfo != null){
			if(bookmarkRibbon.getVisibility() != View.VISIBLE) {
				Utils.fadeViewIn(this, bookmarkRibbon);
			}
		}
		else{
			if(bookmarkRibbon.getVisibility() == View.VISIBLE) {
				Utils.fadeViewOut(this, bookmarkRibbon);
			}
		}
	}
	
	private void setUp(){
		
		epubView.setBackgroundLoadingListener(new EpubView.BackgroundLoadingListener() {
			@Override
			public void onStartLoading() {
				// Hides the seek bar only on entering the loading state, not on repeated start
				// calls.
				if(!isBgLoading) {
					seekBar.setVisibility(View.INVISIBLE);
				}
				isBgLoading = true;
			}
			@Override
			public void onFinishLoading() {
				isBgLoading = false;
				Utils.fadeViewIn(EpubViewerScreen.this, seekBar);
				bookmarkRibbonCheck();
				
				if(tobDlg != null){
					// Refreshes an existing bookmark dialog with a section, which is now
					// computable since loading ended.
					tobDlg.setUp(userId, bookId, calculateSection(seekBar.getProgress()));
				}
				
				System.out.println(">>>> bg fin");
			}
		});
		
		epubView.setOnContentLenghtChangeListener(new EpubView.OnContentLenghtChangeListener() {
			
			@Override
			public void onContentLenghtChange(ArrayList<TableOfContentInfo> tocList) {
				// Max is the total chapter height minus the window height, because the last screen
				// fills the window; heights 1000 and 800 with window 600 give max 1200.
				int maxSum = 0;
				for(TableOfContentInfo toc : tocList){
					maxSum += toc.getContentHeight();
				}
				maxSum -= epubView.getWindowHeight();
				seekBar.setMax(maxSum);
			}
		});
		
		epubView.setOnScrollPositionChangeListener(new EpubView.OnScrollPositionChangeListener() {
			@Override
			public void onScroll(int chapterIndex, int scrollYOfAll) {
				if(!bookNameTv.getText().toString().equalsIgnoreCase(bookMetaData.getBookName())){
					bookNameTv.setText(bookMetaData.getBookName());
					bookNameTv.setSelected(true);
				}
				// chapterIndex indexes EpubView's own chapter list.
				String chapterName = epubView.getTocList().get(chapterIndex).getTitleName();
				if(!chapterTv.getText().toString().equalsIgnoreCase(chapterName)){
					chapterTv.setText(chapterName);
					chapterTv.setSelected(true);
				}
				// Offsets past the max are not pushed to the seek bar, which keeps its previous
				// value.
				if(scrollYOfAll <= seekBar.getMax()) {
					seekBar.setProgress(scrollYOfAll);
				}
				
				bookmarkRibbonCheck();
			}
		});
		
		epubView.setOnRequestWebBrowserListener(new EpubView.OnRequestWebBrowserListener() {
			@Override
			public void onRequest(String url) {
				 // endsWith is case-sensitive, so only lower-case .mp4 and .3gp go to a viewer
				 // intent with a MIME type guessed from the name; everything else opens in the
				 // browser.
				 if(url.endsWith(".mp4") || url.endsWith(".3gp")) {
		     		 Uri uri = Uri.parse(url);
		             Intent i = new Intent();
		             i.setAction(Intent.ACTION_VIEW);
		             i.setDataAndType(uri,URLConnection.guessContentTypeFromName(uri.toString()));
		             startActivity(i);
			     } else {
					 Utils.openBrowser(EpubViewerScreen.this, url);
			     }
			}
		});
		
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				System.out.println(">>> goto " + seekBar.getProgress());
				// Jumping happens only on release; dragging just updates the chapter labels.
				epubView.goToPosition(seekBar.getProgress());
				Utils.fadeViewOut(EpubViewerScreen.this, chapScrollPanel);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				chapScrollPanel.setVisibility(View.VISIBLE);
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Also runs for programmatic progress changes from onScroll, not only for drags.
				BookmarkInfo bookmarkInfo = calculateSection(progress);
				// No section while chapters are still loading in the background
				if(bookmarkInfo == null) {
					return;
				}
				
				String chName = epubView.getTocList().get(bookmarkInfo.getChapterIndex()).getTitleName();
				String secName = bookmarkInfo.getSectionInfo().getTitle();
				
				if(!chName.equalsIgnoreCase(chapScrollTv1.getText().toString())){
					chapScrollTv1.setText(chName);
					chapScrollTv1.setSelected(true);
				}
				
				if(!secName.equalsIgnoreCase(chapScrollTv2.getText().toString())){
					chapScrollTv2.setText(secName);
					chapScrollTv2.setSelected(true);
				}
			}
		});
	}
	
	/**
	 * Copies the picked file into app storage as <bookId>.epub, with bookId from the file name's
	 * hash, which may be negative; files sharing a name share one bookId and folder. Preparation
	 * runs without decryption and shows no progress.
	 */
	private void initFromFile(String filePath) {
		Log.i(TAG, "intiFromFile");
		File f = new File(filePath);
		String appPath = getExternalFilesDir(null).toString();
		
		bookId = f.getName().hashCode()+"";
		String path = appPath + "/" + bookId + ".epub";
		contentRootPath = appPath + "/content/epub/" + bookId;
		FileSystemManager.copyfile(filePath, path);
		
		epubInfoMangr = new EPubInfoManager(this, path, bookId);
		
		epubInfoMangr.setOnContentPrepare(new EPubInfoManager.OnContentPrepare() {
			
			@Override
			public void onPrepareStart() {}
			
			@Override
			public void onPrepareProgress(int percent) {}
			
			@Override
			public void onPrepareFinish(BookMetaData bookMetaInfo, ArrayList<TableOfContentInfo> tocList, HashMap<String, String> chapterHtmlData, boolean isEpub2) {
				System.out.println(">>>>> finish ");
				
				// Default used when no size preference is stored.
				int fontSize = 100;
				
				String fontSizeStr = Utils.getPreference(EpubViewerScreen.this, EpubConfigs.KEY_VIEWER_FONTSIZE_PREFIX_ + userId + "_" + bookId);
				String font = Utils.getPreference(EpubViewerScreen.this, EpubConfigs.KEY_VIEWER_FONTSTYLE_PREFIX_ + userId + "_" + bookId);
				
				if(fontSizeStr.length() > 0) {
					fontSize = Integer.parseInt(fontSizeStr);
				}
				Log.i(TAG, "Result toclist : " +tocList.size());
				if(!isEpub2) {
					tableBt.setVisibility(View.VISIBLE);
				}
				tocList_ = tocList;
				
				
				// Metadata is kept and background loading starts only if EpubView accepts the
				// book.
				if(epubView.setUp(tocList, chapterHtmlData, fontSize, font, HARDWARE_RENDER)){
					bookMetaData = bookMetaInfo;
					epubView.startBackgroundLoading();
				}
			}
			
			@Override
			public void onGotTocHtml(String path, String htmlData) {
				// Path and HTML kept here feed the HTML contents dialog.
				Log.i(TAG, "fromFile : " +path);
				tocPath = path; 
				tocHtmlData = htmlData;
			}
		});
		// EpubView takes the book only once it has been laid out, so preparing starts after that.
		epubView.post(new Runnable() {
			public void run() {
				epubInfoMangr.prepareBook(contentRootPath, false);
			}
		});
	}
	
	/**
	 * Copies <filename>.epub from the assets into app storage, uses the name itself as bookId, and
	 * prepares at once rather than after layout, showing progress while it runs.
	 */
	private void initEpTest(String filename){
		String appPath = getExternalFilesDir(null).toString();
		
		bookId = filename;
		String path = appPath + "/" + filename + ".epub";
		contentRootPath = appPath + "/content/epub/" + bookId;
		FileSystemManager.moveFileFromAssets(this, filename+".epub", appPath);
		
		epubInfoMangr = new EPubInfoManager(this, path, bookId);
		
		epubInfoMangr.setOnContentPrepare(new EPubInfoManager.OnContentPrepare() {
			
			@Override
			public void onPrepareStart() {
				progressPanel.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onPrepareProgress(int percent) {
				progressTxt.setText(getText(R.string.loading)+"\n"+ percent + "%");
			}
			
			@Override
			public void onPrepareFinish(BookMetaData bookMetaInfo, ArrayList<TableOfContentInfo> tocList, HashMap<String, String> chapterHtmlData, boolean isEpub2) {
				System.out.println(">>>>> finish ");
				progressPanel.setVisibility(View.GONE);
				int fontSize = 100;
				
				String fontSizeStr = Utils.getPreference(EpubViewerScreen.this, EpubConfigs.KEY_VIEWER_FONTSIZE_PREFIX_ + userId + "_" + bookId);
				String font = Utils.getPreference(EpubViewerScreen.this, EpubConfigs.KEY_VIEWER_FONTSTYLE_PREFIX_ + userId + "_" + bookId);
				
				if(fontSizeStr.length() > 0) {
					fontSize = Integer.parseInt(fontSizeStr);
				}
				
				if(epubView.setUp(tocList, chapterHtmlData, fontSize, font, HARDWARE_RENDER)){
					bookMetaData = bookMetaInfo;
					epubView.startBackgroundLoading();
				}
			}
			
			@Override
			public void onGotTocHtml(String path, String htmlData) {
				tocPath = path;
				tocHtmlData = htmlData;
			}
		});
		epubInfoMangr.prepareBook(contentRootPath, false);
	}

	/**
	 * Extracts next to the source file: a path "/data/books/a.epub" with bookId "42" gives
	 * "/data/books/42/exp". The decrypt flag from the intent's base64 extra goes straight to
	 * prepareBook.
	 */
	private void initEpub(String filePath, boolean decrypt){
		Log.i(TAG, "initEpub");
		getExternalFilesDir(null).toString();

		contentRootPath = filePath.substring(0, filePath.lastIndexOf("/")) + "/" + bookId + "/exp";
		System.out.println(">>>EXT TO " + contentRootPath);
		epubInfoMangr = new EPubInfoManager(this, filePath, bookId);

		epubInfoMangr.setOnContentPrepare(new EPubInfoManager.OnContentPrepare() {

			@Override
			public void onPrepareStart() {
				progressPanel.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPrepareProgress(int percent) {
				progressTxt.setText(getText(R.string.loading)+"\n"+ percent + "%");
			}

			@Override
			public void onPrepareFinish(BookMetaData bookMetaInfo, ArrayList<TableOfContentInfo> tocList, HashMap<String, String> chapterHtmlData, boolean isEpub2) {
				System.out.println(">>>>> finish ");
				progressPanel.setVisibility(View.GONE);
				int fontSize = 100;

				String fontSizeStr = Utils.getPreference(EpubViewerScreen.this, EpubConfigs.KEY_VIEWER_FONTSIZE_PREFIX_ + userId + "_" + bookId);
				String font = Utils.getPreference(EpubViewerScreen.this, EpubConfigs.KEY_VIEWER_FONTSTYLE_PREFIX_ + userId + "_" + bookId);

				if(fontSizeStr.length() > 0) {
					fontSize = Integer.parseInt(fontSizeStr);
				}
				Log.i(TAG, "Result toclist : " +tocList.size());
				if(!isEpub2) {
					tableBt.setVisibility(View.VISIBLE);
				}
				tocList_ = tocList;

				if(epubView.setUp(tocList, chapterHtmlData, fontSize, font, HARDWARE_RENDER)){
					bookMetaData = bookMetaInfo;
					Log.i(TAG, "");
					epubView.startBackgroundLoading();
				}
			}

			@Override
			public void onGotTocHtml(String path, String htmlData) {
				Log.i(TAG, "tocPath : " +path);
				tocPath = path;
				tocHtmlData = htmlData;
			}
		});
		// EpubView takes the book only once it has been laid out, so preparing starts after that.
		epubView.post(new Runnable() {
			public void run() {
				epubInfoMangr.prepareBook(contentRootPath, decrypt);
			}
		});
	}
	
	/**
	 * Extracts to an "exp" folder beside the file without a bookId level and uses
	 * prepareBookForAllEncode, starting at once rather than after layout.
	 */
	private void initEpubEBS(String filePath){
		getExternalFilesDir(null).toString();
		
		contentRootPath = filePath.substring(0, filePath.lastIndexOf("/")) + "/exp";
		epubInfoMangr = new EPubInfoManager(this, filePath, bookId);
		
		epubInfoMangr.setOnContentPrepare(new EPubInfoManager.OnContentPrepare() {
			
			@Override
			public void onPrepareStart() {
				progressPanel.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onPrepareProgress(int percent) {
				progressTxt.setText(getText(R.string.loading)+"\n"+ percent + "%");
			}
			
			@Override
			public void onPrepareFinish(BookMetaData bookMetaInfo, ArrayList<TableOfContentInfo> tocList, HashMap<String, String> chapterHtmlData, boolean isEpub2) {
				System.out.println(">>>>> finish ");
				progressPanel.setVisibility(View.GONE);
				int fontSize = 100;
				
				String fontSizeStr = Utils.getPreference(EpubViewerScreen.this, EpubConfigs.KEY_VIEWER_FONTSIZE_PREFIX_ + userId + "_" + bookId);
				String font = Utils.getPreference(EpubViewerScreen.this, EpubConfigs.KEY_VIEWER_FONTSTYLE_PREFIX_ + userId + "_" + bookId);
				
				if(fontSizeStr.length() > 0) {
					fontSize = Integer.parseInt(fontSizeStr);
				}
				
				if(epubView.setUp(tocList, chapterHtmlData, fontSize, font, HARDWARE_RENDER)){
					bookMetaData = bookMetaInfo;
					epubView.startBackgroundLoading();
				}
			}
			
			@Override
			public void onGotTocHtml(String path, String htmlData) {
				tocPath = path;
				tocHtmlData = htmlData;
			}
		});
		epubInfoMangr.prepareBookForAllEncode(contentRootPath);
	}

	
	
}
