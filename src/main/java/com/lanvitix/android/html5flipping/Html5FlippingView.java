/*
 * Stacks a previous-page web view, a current-page web view, a next-page web view and a page-curl
 * view in one frame, and turns pages over a list of page URLs. The current web view forwards drags
 * to the curl view. When a curl starts, getBitmap hands the curl view a snapshot from the drawing
 * cache of the current or previous web view; when it ends, the page index moves and the three web
 * views reload around it. cPageIndex is shared by these paths and by gotoPageIndex, which also
 * serves links opened inside a page, and setUrlList must be called before any real page loads.
 */
package com.lanvitix.android.html5flipping;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.mirobex.android.core.flipping.Callback_CurlView;
import com.lanvitix.android.html5.customflipping.CustomCurlView;
import com.lanvitix.android.html5.customflipping.CustomEBookCurlView;

import java.util.ArrayList;

/**
 * Acts as bitmap provider, size observer and animation callback for its own curl view, and as the
 * link callback of the current web view.
 */
public class Html5FlippingView extends FrameLayout implements CustomCurlView.BitmapProvider, CustomCurlView.SizeChangedObserver, View.OnTouchListener, Callback_CurlView, Html5WebView.OnOpenLocalPageCallback{
	/**
	 * Ids set on the stacked web views, so the reload log shows which view is reloading.
	 */
	private static final int PREV_INDEX = 0;
	private static final int NEXT_INDEX = 1;
	private static final int WEB_INDEX = 2;
	private static final int CURL_INDEX = 3;
	
	private static final String TAG_NAME = "HTML5 Flipping View";
	
	private CustomEBookCurlView curlView;
	private Html5WebView webView;
	private WebView bufferPrevious;
	private WebView bufferNext;
	
	/**
	 * Page URLs in reading order; null until setUrlList, and every index check allows for that.
	 */
	private ArrayList<String> pages;
	/**
	 * Index of the page in webView; bufferPrevious holds index - 1 and bufferNext holds index + 1.
	 */
	private int cPageIndex;
	/**
	 * Bitmap returned to the curl view; replaced from a drawing cache at each animation start.
	 */
	private Bitmap cPageBitmap;
	
	private OnPageChangeListener onPageChangeListener;	
	
	/**
	 * Call this method to set a listener for when the page has changed.
	 * 
	 * @see OnPageChangeListener
	 * @param listener The implementation callback
	 */
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.onPageChangeListener = listener;
	}
	
	/**
	 * Simple helper method for firing the callback.
	 */
	public void onPageChanged() {
		if (onPageChangeListener != null) {
			onPageChangeListener.onPageChanged();
		}
	}
	
	public Html5FlippingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init();
	}
	
	public Html5FlippingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	public Html5FlippingView(Context context) {
		super(context);
		
		init();
	}
	
	/**
	 * Children are added in z-order: bufferPrevious at the bottom, then webView, then bufferNext,
	 * with the curl view on top.
	 */
	private void init(){
		
		curlView = new CustomEBookCurlView(getContext());
        webView = new Html5WebView(getContext());
        webView.setOnOpenLocalPageListener(this);
        bufferPrevious = new Html5WebView(getContext());
        bufferNext = new Html5WebView(getContext());
        
        removeAllViews();
        
        // add webview
        			
        addView(bufferPrevious);
        
        addView(webView);
        
        addView(bufferNext);
        
        addView(curlView);
        
        
        curlView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        curlView.setSizeChangedObserver(this);
        curlView.setBitmapProvider(this);
        curlView.setCallbackListener(this);
        
        // Lets webView's touch handling forward drags to the curl view.
        webView.setCurl(curlView);
        
        webView.setId(WEB_INDEX);
        webView.setAlwaysDrawnWithCacheEnabled(true);
        webView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.setDrawingCacheEnabled(true);
        
        bufferPrevious.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bufferPrevious.setAlwaysDrawnWithCacheEnabled(true);
        bufferPrevious.setDrawingCacheEnabled(true);
        bufferPrevious.setId(PREV_INDEX);
        bufferPrevious.getSettings().setJavaScriptEnabled(true);
        // Only webView keeps Html5WebView's own clients and link callback; the two buffers get
        // plain WebViewClients here instead.
        bufferPrevious.setWebViewClient(new WebViewClient());
        
        bufferNext.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bufferNext.setAlwaysDrawnWithCacheEnabled(true);
        bufferNext.setDrawingCacheEnabled(true);
        bufferNext.setId(NEXT_INDEX);
        bufferNext.getSettings().setJavaScriptEnabled(true);
        // bufferNext starts hidden above webView and is shown only while a curl from the right
        // runs.
        bufferNext.setVisibility(View.INVISIBLE);
        bufferNext.setWebViewClient(new WebViewClient());
	}
	
	/**
	 * Resets to page 0, so webView loads page 0 and bufferNext loads page 1, while bufferPrevious,
	 * at index -1, gets an empty URL.
	 */
	public void setUrlList(ArrayList<String> pages){
		this.pages = pages;
		
		cPageIndex = 0;
		
		reloadAllWebView(cPageIndex);
	}
	
	private void reloadAllWebView(int index) {
		reloadWebView(index);
		reloadBufferWebView(index);
	}
	
	private void reloadBufferWebView(int index) {
		reloadWebView(bufferPrevious, index - 1);
		reloadWebView(bufferNext, index + 1);
	}

	private void reloadWebView(int index) {
		reloadWebView(webView, index);		
	}

	/**
	 * A null list or an index out of range gives an empty URL, which blanks a buffer at either end
	 * of the book, e.g. index -1 on page 0.
	 */
	private void reloadWebView(WebView webView, int index) {
		String url = "";
		if (pages != null) {
			if (index >= 0 && index < pages.size())
				url = pages.get(index);
		}
		Log.i(TAG_NAME, "reload WebView : " + webView.getId() + " >>> " + index + " :: " + url);
		
		if (webView != null){
			// Cancels any load still running before the new one starts.
			webView.stopLoading();
			webView.loadUrl(url);
		}
	}
	
	/**
	 * A curl from the left shows the previous page cached in bufferPrevious; any other curl shows
	 * the current page from webView. The chosen cache becomes cPageBitmap, which getBitmap
	 * returns.
	 */
	@Override
	public void Callback_CurlView_AnimateStart_Pre(boolean fromLeft) {
		if (fromLeft){
			bufferPrevious.invalidate();
			cPageBitmap = bufferPrevious.getDrawingCache();
		}
		else{
			webView.invalidate();
			cPageBitmap = webView.getDrawingCache();
			
			// Posted to the UI queue, so bufferNext is shown only after this call has taken the
			// snapshot of webView.
			webView.post(new Runnable() {
				
				@Override
				public void run() {
					bufferNext.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	@Override
	public void Callback_CurlView_AnimateStart_Post(boolean fromLeft) {
	}

	@Override
	public void Callback_CurlView_ShowMenu(boolean show) {
	}

	/**
	 * Of the four from/to outcomes, only fromLeft with !toLeft goes back one page, and only
	 * !fromLeft with toLeft goes forward one page; the other two leave cPageIndex unchanged. Curl
	 * input from webView is switched off first and restored on each branch.
	 */
	@Override
	public void Callback_CurlView_AnimateDone(boolean fromLeft, boolean toLeft) {
		Log.i("flipping", "getBitmap::: Callback_CurlView_AnimateDone: fromLeft:" + fromLeft + " toLeft:" + toLeft);
		webView.setAllowCure(false);
		
		if (fromLeft){
			if (!toLeft){
				cPageIndex--;
				post(new Runnable() {
					@Override
					public void run() {
						// Makes webView clear the curl mesh on its next scroll change or page
						// finish.
						webView.shouldHideCurl = true;
						reloadWebView(cPageIndex);
						reloadBufferWebView(cPageIndex);
					}
				});
				
				onPageChanged();
			}
			// Both left outcomes restore curl input at once, before the posted reload runs.
			webView.setAllowCure(true);
		}
		else{
			if (toLeft){
				cPageIndex++;
				
				// Going forward, the curl mesh is cleared right away rather than through
				// shouldHideCurl.
				curlView.clearMesh();
				curlView.requestRender();

				post(new Runnable() {
					
					@Override
					public void run() {
						reloadWebView(cPageIndex);
					}
				});
				
				// Runs 500 ms after the posted reload of webView, e.g. going from page 3 to 4,
				// webView loads 4 first, then the buffers load 3 and 5 and curl input returns.
				postDelayed(new Runnable() {
					
					@Override
					public void run() {
						bufferNext.setVisibility(View.INVISIBLE);
						reloadBufferWebView(cPageIndex);
						webView.setAllowCure(true);
					}
				}, 500);
				
				onPageChanged();
			}
			else{
				// A curl from the right that ends on the right keeps the index, hides bufferNext
				// again and marks the mesh to clear on webView's next scroll or page finish.
				post(new Runnable() {
					
					@Override
					public void run() {
						bufferNext.setVisibility(View.INVISIBLE);
						webView.shouldHideCurl = true;
					}
				});
				
				// Hides bufferNext once more and restores curl input 500 ms later.
				postDelayed(new Runnable() {
					
					@Override
					public void run() {
						bufferNext.setVisibility(View.INVISIBLE);
						webView.setAllowCure(true);
					}
				}, 500);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Reapplies view mode 1 and zero margins each time the curl view reports a new size.
	 */
	@Override
	public void onSizeChanged(int width, int height) {
		curlView.setViewMode(1);
		curlView.setMargins(0, 0, 0, 0);
	}

	/**
	 * Ignores index and returns whatever AnimateStart_Pre captured. Only when nothing is held yet
	 * does it allocate a blank ARGB_8888 bitmap of the requested size, which stays in cPageBitmap
	 * until the next capture.
	 */
	@Override
	public Bitmap getBitmap(int width, int height, int index) {
		Log.i("flipping", "getBitmap::: new getBitmap :" + width + "," + height);
		long startTime = System.currentTimeMillis();
		
		if (cPageBitmap == null){
			cPageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		Log.i("flipping", "getBitmap::: render time:" + (System.currentTimeMillis() - startTime));
		
		return cPageBitmap;
	}

	/**
	 * One bitmap per page, or 0 before a list is set.
	 */
	@Override
	public int getBitmapCount() {
		if (pages != null)
			return pages.size();
		return 0;
	}

	/**
	 * Reached when a link without "http" is followed in webView; it jumps only when the URL
	 * matches a listed page.
	 */
	@Override
	public void openLocalPage(String url) {
		Log.i("", "open local page : " + url);
		int index = getPageIndexFromUrl(url);
		
		if (index > -1){
			gotoPageIndex(index);
		}
	}

	private int getPageIndexFromUrl(String url) {
		String rootPath = Environment.getExternalStorageDirectory().toString();
		int index = -1;
		
		if (pages != null){
			for (String path : pages) {
				Log.i("", path + " ::: " + url);
				
				// compare only the part starting at the external storage root, or the whole string
				// where there is no such part
				if (path.substring(Math.max(0, path.indexOf(rootPath))).equals(url.substring(Math.max(0, url.indexOf(rootPath))))){
					index = pages.indexOf(path);
					break;
				}
			}
		}
		
		Log.i("", "page index : " + index);
		return index;
	}
	
	public int getCurrentPageIndex(){
		return cPageIndex;
	}

	/**
	 * For a null list or an out-of-range index, returns false and changes nothing. Otherwise it
	 * moves the curl view and all three web views to the index and fires the listener, even when
	 * the index is unchanged.
	 */
	public boolean gotoPageIndex(int index) {
		boolean result = false;
		if (pages != null){
			if (index >= 0 && index < pages.size()){
				cPageIndex = index;
				
				// goto page and re-draw
				curlView.setCurrentIndex(cPageIndex, false);
				reloadAllWebView(cPageIndex);
				
				onPageChanged();
				result = true;
			}
		}
		
		return result;
	}

	/**
	 * Reloads all three web views, which onPause blanked.
	 */
	public void onResume(){
		curlView.onResume();
		reloadAllWebView(cPageIndex);
	}
	
	/**
	 * Pauses the curl view and stops each web view and loads an empty URL in it; onResume reloads
	 * them from cPageIndex.
	 */
	public void onPause(){
		curlView.onPause();
		
		if (webView != null){
			webView.stopLoading();
			webView.loadUrl("");
		}
		if (bufferPrevious != null){
			bufferPrevious.stopLoading();
			bufferPrevious.loadUrl("");
		}
		if (bufferNext != null){
			bufferNext.stopLoading();
			bufferNext.loadUrl("");
		}
	}
	
	/**
	 * Recycles the snapshot bitmap, printing any failure, and then blanks the three web views as
	 * onPause does.
	 */
	public void onDestroy(){
		if (cPageBitmap != null){
			try {
				cPageBitmap.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (webView != null){
			webView.stopLoading();
			webView.loadUrl("");
		}
		if (bufferPrevious != null){
			bufferPrevious.stopLoading();
			bufferPrevious.loadUrl("");
		}
		if (bufferNext != null){
			bufferNext.stopLoading();
			bufferNext.loadUrl("");
		}
	}
	
	/**
	 * Interface/callback for when the page has changed.
	 * @see #setOnPageChangeListener(OnPageChangeListener)
	 */
	public interface OnPageChangeListener {
		
		/**
		 * Fired when the page has been changed.
		 */
		void onPageChanged();
	}
	
}
