/*
 * Shows an EPUB book as a vertical pager with one WebView per chapter, feeding each chapter's HTML
 * from a map keyed by source path and putting page size and font settings in the base URL's query
 * string. An empty overlay view takes the touches and hands them to the current chapter's WebView
 * or to the pager, so a gesture scrolls inside the chapter until its top or bottom is reached and
 * then turns the page. A hidden WebView, driven by a background thread and a semaphore, loads each
 * chapter in turn to measure its height and sections, pausing while the visible chapter loads.
 * Page scripts report back through the Viewer JavaScript interface; those callbacks update the
 * shared table-of-contents entries and post UI and listener work through the handler. setUp can
 * only succeed after the first layout, and restoring measured values relies on
 * startBackgroundLoading having run.
 */
package com.lanvitix.viewer.epub.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lanvitix.util.Utils;
import com.lanvitix.viewer.epub.R;
import com.lanvitix.viewer.epub.info.SectionInfo;
import com.lanvitix.viewer.epub.info.TableOfContentInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;

public class EpubView extends FrameLayout{
	/**
	 * Shared by every chapter WebView; it is built in setUpView before any addPage call, so each
	 * page gets a non-null listener.
	 */
	private EpubWebView.OnScrollChangeListener webViewScrollListener;
	private OnScrollPositionChangeListener onScrollPositionChangeListener;
	private OnContentLenghtChangeListener onContentLenghtChangeListener;
	private OnRequestWebBrowserListener onRequestWebBrowserListener;
	private BackgroundLoadingListener backgroundLoadingListener;
	private VerticalPager pager;
	private View touchEvDispatcher;
	private ArrayList<TableOfContentInfo> tocList;
	/**
	 * Created on the constructing thread; JavaScript callbacks run off the UI thread, so their UI
	 * work is posted through this handler.
	 */
	private Handler handler;
	private WebView loadingWebView;
	private HashMap<String, String> chapterHtmlData;
	/**
	 * currentChapterY is the last scroll offset reported by the visible page script, clamped to 0
	 * or more; currentPage -1 means no chapter loaded yet; windowH comes from the script's
	 * pageFinish and is 0 until then.
	 */
	private int currentChapterY, currentPage=-1, viewW, viewH, windowH
		, fontSize = 100;
	private String font = "";
	private Thread loadingThread;
	private Runnable contentHRunnable, clearScrollChange;
	/**
	 * Created with zero permits by the first background run; it is kept at one permit at most,
	 * which both ends the wait for one chapter and lets a later run start once the previous run is
	 * done.
	 */
	private Semaphore infoCollectingSem;
	/**
	 * chapterHeightArr receives both live and background heights, while the bg arrays hold only
	 * background measurements, which resetTocInfo copies back into the table of contents.
	 */
	private SparseIntArray chapterHeightArr, bgChapterHeightArr;
	private SparseArray<ArrayList<SectionInfo>> bgChapterSectionArr;
	/**
	 * Set by the pager while it moves, so a touch that starts mid-animation is not split between
	 * pager and WebView.
	 */
	protected boolean isPagerScrolling;
	protected int top;
	/**
	 * webDisplayLoading is true from a visible chapter load until its page script calls
	 * pageFinish, and the background loop waits on it; webScrollChange is true while the WebView
	 * has scrolled within the last 100 ms.
	 */
	private boolean webDisplayLoading = false, webScrollChange=false;
	
	public EpubView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public EpubView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public EpubView(Context context) {
		super(context);
		init();
	}
	
	public void setOnScrollPositionChangeListener(OnScrollPositionChangeListener onScrollPositionChangeListener) {
		this.onScrollPositionChangeListener = onScrollPositionChangeListener;
	}
	
	public void setOnContentLenghtChangeListener(OnContentLenghtChangeListener onContentLenghtChangeListener) {
		this.onContentLenghtChangeListener = onContentLenghtChangeListener;
	}
	
	public void setOnRequestWebBrowserListener(OnRequestWebBrowserListener onRequestWebBrowserListener) {
		this.onRequestWebBrowserListener = onRequestWebBrowserListener;
	}
	
	public void setBackgroundLoadingListener(BackgroundLoadingListener backgroundLoadingListener) {
		this.backgroundLoadingListener = backgroundLoadingListener;
	}
	
	public void cleanUp(){
		// Interrupting wakes the background thread out of sleep or acquire, and its finally block
		// stops the loading WebView; pager must already exist, so this needs the first layout to
		// have happened.
		if(loadingThread != null && !loadingThread.isInterrupted()){
			loadingThread.interrupt();
			loadingThread = null;
		}
		for(int i=0;i<pager.getChildCount();i++){
			View v = pager.getChildAt(i);
			EpubWebView web = (EpubWebView)v.findViewById(R.id.epWebView);
			web.loadUrl("about:blank");
		}
	}

	private void init() {
		handler = new Handler();
		// Width and height are unknown in the constructor, so the children are built on the first
		// global layout; the listener removes itself first so setUpView runs once.
		ViewTreeObserver vto = getViewTreeObserver(); 
		if(vto.isAlive()){
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		        @Override 
		        public void onGlobalLayout() { 
		            getViewTreeObserver().removeGlobalOnLayoutListener(this); 
		            setUpView();
		        } 
		    });
		}
		// Posted 100 ms after each WebView scroll change, so webScrollChange drops back to false
		// only once scrolling has gone quiet.
		clearScrollChange = new Runnable() {
			@Override
			public void run() {
				webScrollChange = false;
			}
		};
	}
	
	private void setUpView(){
		viewH = getHeight();
		viewW = getWidth();
		// The loading WebView goes in first so the pager covers it, and the touch overlay is added
		// last so it sits on top and gets touches before the pager.
		addLoadingWebView();
		pager = new VerticalPager(getContext());
		touchEvDispatcher = new View(getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, viewH);
		this.addView(pager, lp);
		lp = new FrameLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.addView(touchEvDispatcher, lp);
		pager.addOnScrollListener(new VerticalPager.OnScrollListener() {
			@Override
			public void onViewScrollFinished(int currentPage) {
				// Paging forward opens the new chapter at its start, paging back opens it at its
				// last page; setUpProgress then refreshes the placeholders of all other chapters.
				if(EpubView.this.currentPage != currentPage){
					if(currentPage > EpubView.this.currentPage){
						if(tocList != null && tocList.size() > currentPage)
							loadUrl(currentPage, "file:///" + tocList.get(currentPage).getSourcePath());
					}else{
						if(tocList != null && tocList.size() > currentPage)
							loadUrlLastPage(currentPage, "file:///" + tocList.get(currentPage).getSourcePath());
					}
					EpubView.this.currentPage = currentPage;
					setUpProgress();
				}
				isPagerScrolling = false;
			}
			@Override
			public void onScroll(int vec) {
				isPagerScrolling = true;
			}
		});
		// Each scroll change restarts the 100 ms timer; while it is pending the touch overlay will
		// not hand moves to the pager, so a fling still running inside the chapter does not turn
		// the page.
		webViewScrollListener = new EpubWebView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(WebView webView, int scrollX, int scrollY,
					int oldScrollX, int oldScrollY) {
				top = scrollY;
				webScrollChange = true;
				handler.removeCallbacks(clearScrollChange);
				handler.postDelayed(clearScrollChange, 100);
			}
		};
		touchEvDispatcher.setOnTouchListener(new OnTouchListener() {
			// State for one gesture: webMove decides whether ACTION_UP goes to the WebView or to
			// the pager.
			private boolean webMove = false;
			private float downY, lastYMov;
			private int currentPage = -1, lastWebScroll;
			private WebView web;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean ret = true;
				if(pager.getChildCount() != 0){
					// The cached WebView is looked up again only when the pager's page has
					// changed.
					if(currentPage != pager.getCurrentPage()){
						currentPage = pager.getCurrentPage();
						web = getWebViewChapter(currentPage);
					}
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Returning false on the down event declines the whole gesture while the
						// pager is animating.
						if(isPagerScrolling){
							ret = false;
						}else{
							downY = event.getY();
							webMove = false;
							pager.dispatchTouchEvent(event);
							web.dispatchTouchEvent(event);
							lastYMov = -1;
							lastWebScroll = -1;
						}
						break;
					case MotionEvent.ACTION_MOVE:
						float yDif = downY - event.getY();
						Utils.convertPixelsToDp(Math.abs(yDif), getContext());
						// A finger moving down scrolls toward the chapter top; every move goes to
						// the WebView, and once the chapter is at its top (currentChapterY 0 or
						// less) with no scroll pending it also goes to the pager, which then owns
						// the up event.
						if (event.getY() > downY) { 
							webMove = true;
							web.dispatchTouchEvent(event);
							if(currentChapterY <= 0 && !webScrollChange){
								webMove = false;
								pager.dispatchTouchEvent(event);
							}
						}else{
							webMove = true;
							web.dispatchTouchEvent(event);
							// Bottom test example: content height 3000 and windowH 800 give a
							// threshold of 2199, so at a scroll of 2199 or more moves also go to
							// the pager.
							if(currentChapterY >= (web.getContentHeight()-(windowH+1)) && !webScrollChange){
								webMove = false;
								pager.dispatchTouchEvent(event);
							}
						}
						lastYMov = event.getY();
						break;
					case MotionEvent.ACTION_UP:
						// The up event goes to whichever side took over the last move, so only one
						// of them finishes the gesture.
						if(webMove)
							web.dispatchTouchEvent(event);
						else
							pager.dispatchTouchEvent(event);
						webMove = false;
						break;
					}
				}
				return ret;
			}
		});
	}
	
	/**
	 * Returns false before the first layout, when pager is still null, and for a book with no
	 * chapters.
	 */
	public boolean setUp(ArrayList<TableOfContentInfo> tocList, HashMap<String, String> chapterHtmlData, 
			int fontSize, String fontFamily, boolean isHardwareRender) {
		// Font settings are stored even when this returns false; one page is added per chapter,
		// each tagged with its position, and only chapter 0 is loaded while the others show
		// placeholders.
		boolean ret = false;
		this.fontSize = fontSize;
		this.font = fontFamily;
		if(pager != null && !tocList.isEmpty()){
			this.tocList = tocList;
			this.chapterHtmlData = chapterHtmlData;
			for(int i=0;i<tocList.size();i++){
				addPage(isHardwareRender);
			}
			loadUrl(0, "file:///" + tocList.get(0).getSourcePath());
			setUpProgress();
			ret = true;
		}
		return ret;
	}
	
	public int getCurrentPage(){
		return pager.getCurrentPage();
	}
	
	/**
	 * Every chapter other than the current one shows its loading panel with the title: chapters
	 * before the current one put it in the footer, later ones in the header, so from chapter 3,
	 * chapter 1 shows its title at the bottom and chapter 5 at the top.
	 */
	private void setUpProgress(){
		if(tocList != null){
			for(int i=0;i<tocList.size();i++){
				if(i != currentPage){
					View v = pager.getChildAt(i);
					WebView view = (WebView)v.findViewById(R.id.epWebView);
					View loadingPanel = v.findViewById(R.id.epProgressPanel);
					View progress = v.findViewById(R.id.epChapterProgress);
					TextView headTxt = (TextView)v.findViewById(R.id.epChapterHeadTxt);
					TextView footTxt = (TextView)v.findViewById(R.id.epChapterFootTxt);
					headTxt.setTypeface(headTxt.getTypeface(), Typeface.BOLD);
					footTxt.setTypeface(footTxt.getTypeface(), Typeface.BOLD);
					loadingPanel.setVisibility(View.VISIBLE);
					progress.setVisibility(View.INVISIBLE);
					headTxt.setVisibility(View.VISIBLE);
					footTxt.setVisibility(View.VISIBLE);
					if(i < currentPage){
						headTxt.setText("");
						footTxt.setText(tocList.get(i).getTitleName());
					}else{
						headTxt.setText(tocList.get(i).getTitleName());
						footTxt.setText("");
					}
				}
			}
		}
	}
	
	private void loadUrl(int chapterIndex, String url){
		loadUrl(chapterIndex, url, -1);
	}
	
	private void loadUrl(int chapterIndex, String url, int goToPosition){
		String loadUrl = url;
		String hash = null;
		if(loadUrl.indexOf("#") > 0){
			loadUrl = loadUrl.substring(0,loadUrl.indexOf("#"));
			hash = url.substring(url.indexOf("#")+1);
		}
		loadUrl+="?pageHeight="+viewH+"&pageWidth="+viewW+"&fontfamily="+font+"&fontSize="+fontSize;
		if(hash != null){
			loadUrl+="&hash="+hash;
		}
		if(goToPosition >= 0){
			loadUrl+="&y="+goToPosition;
		}
		WebView wv = getWebViewChapter(chapterIndex);
		if(wv.getProgress() == 100){
			// Pauses the background loop until this page's script calls pageFinish.
			webDisplayLoading = true;
			String data = chapterHtmlData.get(tocList.get(chapterIndex).getSourcePath());
			wv.loadDataWithBaseURL(loadUrl, data, "text/html", "UTF-8", null);
			// Switching chapters blanks the previous chapter's WebView and moves the pager to the
			// new one.
			if(currentPage != chapterIndex){
				if(currentPage != -1 && currentPage < pager.getChildCount())
					getWebViewChapter(currentPage).loadUrl("about:blank");
				currentPage = chapterIndex;
				pager.setCurrentPage(chapterIndex);
			}
			System.out.println(loadUrl);
		}
	}
	
	/**
	 * Same progress gate and HTML source as loadUrl, but with no fragment or y and with
	 * lastPage=true; currentPage is left for the pager callback to set.
	 */
	private void loadUrlLastPage(int page, String url){
		WebView wv = getWebViewChapter(page);
		String loadUrl = url + "?pageHeight="+viewH+"&pageWidth="+viewW
					+"&fontfamily="+font+"&fontSize="+fontSize+"&lastPage=true";
		if(wv.getProgress() == 100){
			webDisplayLoading = true;
			String data = chapterHtmlData.get(tocList.get(page).getSourcePath());
			wv.loadDataWithBaseURL(loadUrl, data, "text/html", "UTF-8", null);
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void addLoadingWebView(){
		// The white view is added after the WebView so it covers it, letting chapters render and
		// run their script out of sight.
		FrameLayout loadingFrame = new FrameLayout(getContext());
		View whiteSceneView = new View(getContext());
		whiteSceneView.setBackgroundColor(Color.WHITE);
		loadingWebView = new WebView(getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		loadingFrame.addView(loadingWebView, lp);
		loadingFrame.addView(whiteSceneView, lp);
		addView(loadingFrame, lp);
		loadingWebView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		loadingWebView.getSettings().setJavaScriptEnabled(true);
		// the chapter's own script sits in a file beside it
		loadingWebView.getSettings().setAllowFileAccess(true);
		loadingWebView.getSettings().setAllowFileAccessFromFileURLs(false);
		loadingWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		loadingWebView.getSettings().setSupportZoom(false);
		loadingWebView.setVerticalScrollBarEnabled(false);
		loadingWebView.setHorizontalScrollBarEnabled(false);
		loadingWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		loadingWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.NORMAL);
		loadingWebView.getSettings().setUseWideViewPort(true);
		// Registered under the same "Viewer" name as visible pages so chapter scripts call the
		// same methods, but BGJSInterface routes them into the measurement stores.
		JSInterface javascriptInterface = new BGJSInterface(loadingWebView);
		loadingWebView.addJavascriptInterface(javascriptInterface, "Viewer");
		loadingWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onShowCustomView(View view,
					android.webkit.WebChromeClient.CustomViewCallback callback) {
				super.onShowCustomView(view, callback);
			}
			// Alerts are logged and confirmed at once, so no dialog holds up the page script.
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				Log.i("", "javascript::: "+message);
				result.confirm();
				return true;
			}
		});
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void addPage(boolean isHardwareRender){
		LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View chView = li.inflate(R.layout.epub_chapter_view, null);
		EpubWebView webView = (EpubWebView)chView.findViewById(R.id.epWebView);
		final View loadingPanel = chView.findViewById(R.id.epProgressPanel);
		final View progress = chView.findViewById(R.id.epChapterProgress);
		final TextView headTxt = (TextView)chView.findViewById(R.id.epChapterHeadTxt);
		final TextView footTxt = (TextView)chView.findViewById(R.id.epChapterFootTxt);
		// The caller chooses hardware or software layers for every chapter WebView.
		webView.setLayerType(isHardwareRender ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAllowFileAccessFromFileURLs(false);
		webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		JSInterface javascriptInterface = new JSInterface(webView);
		webView.addJavascriptInterface(javascriptInterface, "Viewer");
		webView.setOnScrollChangeListener(webViewScrollListener);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onShowCustomView(View view,
					final android.webkit.WebChromeClient.CustomViewCallback callback) {
				System.out.println(">>>> SHOW CUSTOM VIEW "+view+" "+callback.toString());
				for(int i=0;i<((FrameLayout)view).getChildCount();i++){
					if(((FrameLayout)view).getChildAt(i) instanceof VideoView){
						System.out.println(">>> FOUND VID");
						((VideoView)((FrameLayout)view).getChildAt(i)).setMediaController(null);
					}
				}
				AlertDialog dlg = new AlertDialog.Builder(getContext())
						.setView(view)
						.setCancelable(true)
						.create();
				dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						callback.onCustomViewHidden();
					}
				});
				dlg.show();
				super.onShowCustomView(view, callback);
			}
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				Log.i("", "javascript::: "+message);
				result.confirm();
				return true;
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				view.invalidate();
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// resetTocInfo restores the background measurements before the new page reports
				// its own; the loading panel shows and the titles fade while the chapter loads.
				super.onPageStarted(view, url, favicon);
				resetTocInfo();
				loadingPanel.setVisibility(View.VISIBLE);
				Utils.fadeViewOut(getContext(), headTxt);
				Utils.fadeViewOut(getContext(), footTxt);
				progress.setVisibility(View.VISIBLE);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				goToPage(url);
				return true;
			}
		});
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, viewH);
		webView.setLayoutParams(lp);
		loadingPanel.setLayoutParams(lp);
		// The tag is the number of pages added before this one, which is the chapter's position in
		// tocList; the JavaScript callbacks use it to find the chapter entry.
		webView.setTag(pager.getChildCount());
		pager.addView(chView);
	}
	
	private WebView getWebViewChapter(int chapterIndex){
		View v = pager.getChildAt(chapterIndex);
		return (WebView)v.findViewById(R.id.epWebView);
	}
	
	public ArrayList<TableOfContentInfo> getTocList(){
		return tocList;
	}
	
	public void goToChapter(int chapterIndex){
		// Loaded here, from its start: the pager's scroll-finished callback would open a chapter
		// before the current one at its last page, as for paging back.
		loadUrl(chapterIndex, "file:///" + tocList.get(chapterIndex).getSourcePath());
		setUpProgress();
	}
	
	public void goToPage(String url){
		int thisChapter = 0;
		boolean find = false;
		for(TableOfContentInfo tocInfo : tocList){
			if(url.contains(tocInfo.getSourcePath())){
				find = true;
				break;
			}
			thisChapter++;
		}
		if(!find){
			if(onRequestWebBrowserListener != null)
				onRequestWebBrowserListener.onRequest(url);
		}else
			loadUrl(thisChapter, url);
	}
	
	public void goToPosition(int scrollYOfAll){
		// Example: heights 1000, 2000, 1500 with windowH 800 and scrollYOfAll 2500 pick chapter 1
		// at 1500, clamped to 2000-800 = 1200. Past the last chapter both stay 0, so the book
		// opens at its start; a negative clamped value leaves y out of the URL. The current
		// chapter is scrolled by script without a reload.
		int chapterIndex = 0, positionOfChapter = 0;
		int heightRange = 0;
		for(int i=0;i<tocList.size();i++){
			TableOfContentInfo toc = tocList.get(i);
			int newHeightRange = heightRange + toc.getContentHeight();
			if(scrollYOfAll < newHeightRange){
				chapterIndex = i;
				positionOfChapter = scrollYOfAll - heightRange;
				positionOfChapter = Math.min(positionOfChapter, toc.getContentHeight()-windowH);
				break;
			}
			heightRange = newHeightRange;
		}
		if(chapterIndex == currentPage){
			WebView wv = getWebViewChapter(chapterIndex);
			wv.loadUrl("javascript:window.scrollTo(0,"+positionOfChapter+")");
		}else{
			loadUrl(chapterIndex, "file:///" + tocList.get(chapterIndex).getSourcePath(), positionOfChapter);
		}
	}
	
	public int getWindowHeight(){
		// Before any pageFinish call windowH is 0, so the view's own height is used.
		return windowH > 0 ? windowH : getHeight();
	}
	
	private void resetTocInfo(){
		// Entries are keyed by getIndex(); a chapter not yet measured gets height 0 and a null
		// section list. Tags serve both as list positions and as getIndex keys, so the two must
		// agree.
		for(TableOfContentInfo toc : tocList){
			toc.setContentHeight(bgChapterHeightArr.get(toc.getIndex()));
			toc.setSectionList(bgChapterSectionArr.get(toc.getIndex()));
		}
	}
	
	public void setFontSize(int size){
		System.out.println(">>>> setFontSize");
		// Reloads the current chapter at its current offset with the new size, then measures every
		// chapter again since heights depend on the font.
		fontSize = size;
		loadUrl(currentPage, "file:///"+tocList.get(currentPage).getSourcePath(), currentChapterY);
		startBackgroundLoading();
	}
	
	public void setFontStyle(String font){
		this.font = font;
		loadUrl(currentPage, "file:///"+tocList.get(currentPage).getSourcePath(), currentChapterY);
		startBackgroundLoading();
	}
	
	public void startBackgroundLoading(){
		// Fresh arrays drop the old measurements, and any earlier thread is interrupted; the
		// loading WebView becomes visible but stays behind the white cover.
		chapterHeightArr = new SparseIntArray();
		bgChapterHeightArr = new SparseIntArray();
		bgChapterSectionArr = new SparseArray<ArrayList<SectionInfo>>();
		loadingWebView.setVisibility(View.VISIBLE);
		if(backgroundLoadingListener != null)
			backgroundLoadingListener.onStartLoading();
		if(loadingThread != null && !loadingThread.isInterrupted())
			loadingThread.interrupt();
		loadingThread = new Thread(){
			@Override
			public void run() {
				System.out.println(">>> bg thread start");
				try {
					// The first run makes the zero-permit semaphore; later runs take the permit
					// the previous run leaves behind, so a new run waits until the old one has
					// finished.
					if(infoCollectingSem != null)
						infoCollectingSem.acquire();
					else
						infoCollectingSem = new Semaphore(0);
					for(final TableOfContentInfo info : tocList){
						final String url = "file:///" + info.getSourcePath();
						// The visible chapter's load goes first; this polls every 200 ms until its
						// pageFinish arrives.
						while(!isInterrupted() && webDisplayLoading)
							sleep(200);
						System.out.println(">>> preload index: "+info.getIndex());
						// Set before the load so BGJSInterface stores the results under this
						// chapter.
						loadingWebView.setTag(info.getIndex());
						// WebView calls must happen on the UI thread, so the load is posted; the
						// runnable reads size and font when it runs.
						handler.post(new Runnable() {
							@Override
							public void run() {
								String loadUrl = url+"?pageHeight="+viewH+"&pageWidth="+viewW
										+"&fontfamily="+font+"&fontSize="+fontSize;
								String data = chapterHtmlData.get(info.getSourcePath());
								loadingWebView.loadDataWithBaseURL(loadUrl, data, "text/html", "UTF-8", null);
							}
						});
						// released by BGJSInterface.pageFinish once the chapter is measured
						infoCollectingSem.acquire();
						if(isInterrupted()) return; 
					}
					// Releasing only when none are available keeps the semaphore at one permit at
					// most.
					if(infoCollectingSem.availablePermits() == 0)
						infoCollectingSem.release();
					if(isInterrupted()) return;
					// Heights are applied, the loader hidden and listeners told only after a full
					// uninterrupted pass.
					handler.post(new Runnable() {
						@Override
						public void run() {
							for(TableOfContentInfo toc : tocList){
								toc.setContentHeight(bgChapterHeightArr.get(toc.getIndex()));
							}
							loadingWebView.setVisibility(View.INVISIBLE);
							if(onContentLenghtChangeListener != null)
								onContentLenghtChangeListener.onContentLenghtChange(tocList);
							if(backgroundLoadingListener != null)
								backgroundLoadingListener.onFinishLoading();
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}finally{
					// The finally block runs on interruption too, stopping any partial load and
					// leaving a permit for the next run.
					handler.post(new Runnable() {
						@Override
						public void run() {
							loadingWebView.stopLoading();
						}
					}); 
					if(infoCollectingSem.availablePermits() == 0)
						infoCollectingSem.release();
				}
			}
		};
		loadingThread.start();
	}
	
	private void setCurrentContentHeight(){
		// Runs 250 ms after the last contentHeight call and reads the visible chapter's WebView
		// height rather than the script's value. resetTocInfo runs before the live height is set
		// so the background value does not replace it; getAllSection asks the page to send its
		// sections, which arrive through sections(). Scroll progress is updated even when the
		// height is 0.
		if(contentHRunnable == null) contentHRunnable = new Runnable() {
			@Override
			public void run() {
				WebView webView = getWebViewChapter(currentPage);
				int h = webView.getContentHeight();
				if(h > 0){
					int chapterIndex = (Integer)webView.getTag();
					chapterHeightArr.put((Integer)webView.getTag(), h); 
					resetTocInfo();
					tocList.get(chapterIndex).setContentHeight(h);
					webView.loadUrl("javascript:getAllSection()");
					if(onContentLenghtChangeListener != null)
						onContentLenghtChangeListener.onContentLenghtChange(tocList);
				}
				updateScrollProgress(currentPage);
			}
		};
		handler.removeCallbacks(contentHRunnable);
		handler.postDelayed(contentHRunnable, 250);
	}
	
	private void hideProgress(final int index){
		// Called from a JavaScript callback thread; the fade runs on the UI thread 300 ms later.
		Runnable hideProgressRunn = new Runnable() {
			@Override
			public void run() {
				View chView = pager.getChildAt(index);
				final View loadingPanel = chView.findViewById(R.id.epProgressPanel);
				Utils.fadeViewOut(getContext(), loadingPanel);
			}
		};
		handler.postDelayed(hideProgressRunn, 300);
	}
	
	private void updateScrollProgress(final int currentChapter){
		// Example: heights 1000 and 2000 before the chapter with index 2 and currentChapterY 300
		// report 3300; if no entry has that index, all heights are summed.
		if(onScrollPositionChangeListener != null){
			handler.post(new Runnable() {
				@Override
				public void run() {
					int height = 0;
					for(int i=0;i<tocList.size();i++){
						TableOfContentInfo toc = tocList.get(i);
						if(toc.getIndex() == currentChapter)
							break;
						height += toc.getContentHeight();
					}
					onScrollPositionChangeListener.onScroll(currentChapter, 
								currentChapterY+height);
				}
			});
		}
	}
	
	/**
	 * Its methods are called by the page script on a WebView background thread, which is why UI
	 * and listener work is posted.
	 */
	public class JSInterface{
		protected WebView webView;

		public JSInterface(WebView webView) {
			this.webView = webView;
		}
		
		@JavascriptInterface
		public void pageFinish(int windowsH){
			System.out.println(">>> windowsH "+windowsH+" webVH "+webView.getHeight());
			windowH = windowsH;
			webDisplayLoading = false;
			hideProgress((Integer)webView.getTag());
		}
		
		@JavascriptInterface
		public void contentHeight(int h){
			setCurrentContentHeight();
		}
		
		@JavascriptInterface
		public void log(String print){
		}
		
		@JavascriptInterface
		public void sections(String sections){
			ArrayList<SectionInfo> sectionList = new ArrayList<SectionInfo>();
			try {
				JSONArray arr = new JSONArray(sections);
				for(int i=0;i<arr.length();i++){
					JSONArray sectArr = arr.getJSONArray(i);
					SectionInfo sectInfo = new SectionInfo();
					sectInfo.setId(sectArr.optString(0));
					sectInfo.setTitle(sectArr.optString(1));
					sectInfo.setPosition(sectArr.optInt(2));
					sectionList.add(sectInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			int chapterIndex = (Integer)webView.getTag();
			tocList.get(chapterIndex).setSectionList(sectionList);
		}
		
		@JavascriptInterface
		public void onScroll(int currentY, int currentH){
			int chapterIndex = (Integer)webView.getTag();
			if(tocList.get(chapterIndex).getContentHeight() != currentH){
				tocList.get(chapterIndex).setContentHeight(currentH);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(onContentLenghtChangeListener != null)
							onContentLenghtChangeListener.onContentLenghtChange(tocList);
					}
				});
			}
			currentChapterY = currentY < 0 ? 0 : currentY;
			updateScrollProgress(chapterIndex);
		}
	}
	
	/**
	 * Used by the hidden loader: its pageFinish leaves windowH and webDisplayLoading alone and
	 * only advances the background loop.
	 */
	public class BGJSInterface extends JSInterface{

		public BGJSInterface(WebView webView) {
			super(webView);
		}
		
		@JavascriptInterface
		public void pageFinish(int windowsH){
			if(infoCollectingSem.availablePermits() == 0)
				infoCollectingSem.release();
		}
		
		@JavascriptInterface
		public void contentHeight(int h){
			int chapterIndex = (Integer)webView.getTag();
			chapterHeightArr.put(chapterIndex, h); 
			bgChapterHeightArr.put(chapterIndex, h);
			tocList.get(chapterIndex).setContentHeight(h);
		}
		
		@JavascriptInterface
		public void onScroll(int currentY, int currentH){
		}
		
		@JavascriptInterface
		public void sections(String sections){
			ArrayList<SectionInfo> sectionList = new ArrayList<SectionInfo>();
			try {
				JSONArray arr = new JSONArray(sections);
				for(int i=0;i<arr.length();i++){
					JSONArray sectArr = arr.getJSONArray(i);
					SectionInfo sectInfo = new SectionInfo();
					sectInfo.setId(sectArr.optString(0));
					sectInfo.setTitle(sectArr.optString(1));
					sectInfo.setPosition(sectArr.optInt(2));
					sectionList.add(sectInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			int chapterIndex = (Integer)webView.getTag();
			// Kept so resetTocInfo can restore this chapter's sections later.
			bgChapterSectionArr.put(chapterIndex, sectionList);
			tocList.get(chapterIndex).setSectionList(sectionList);
		}
	}
	
	/**
	 * scrollY is the offset in the whole book: heights of the earlier chapters plus the offset
	 * inside this one.
	 */
	public interface OnScrollPositionChangeListener {
		public void onScroll(int chapterIndex, int scrollY);
	}
	
	/**
	 * Called with the full list whenever chapter heights change.
	 */
	public interface OnContentLenghtChangeListener {
		public void onContentLenghtChange(ArrayList<TableOfContentInfo> tocList);
	}
	
	/**
	 * onStartLoading is called synchronously when loading begins; onFinishLoading only after a
	 * complete uninterrupted pass.
	 */
	public interface BackgroundLoadingListener {
		public void onStartLoading();
		public void onFinishLoading();
	}
	
	/**
	 * Receives link urls that contain no chapter's source path.
	 */
	public interface OnRequestWebBrowserListener {
		public void onRequest(String url);
	}
}
