/*
 * A WebView that shares touch input with a page-curl view. A drag longer than three move events
 * goes to the curl, while a touch with no drag is replayed to the page as a tap. Its client hands
 * links containing "http" to another app through an ACTION_VIEW intent and other links to the
 * openLocalPage callback. When shouldHideCurl is set, it clears the curl mesh after a page
 * finishes or scrolls. allowCure, set by the owner, gates every touch forwarded to the curl, and
 * setCurl must be called before any touch is forwarded.
 */
package com.lanvitix.android.html5flipping;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.VideoView;

import com.lanvitix.android.html5.customflipping.CustomEBookCurlView;

public class Html5WebView extends WebView {

	/**
	 * When false, gestures are still tracked and taps still replayed, but nothing is sent to the
	 * curl.
	 */
	boolean allowCure = true;
	boolean doneScroll;
	/**
	 * One-shot flag: the first scroll change or page finish after it is set schedules a mesh clear
	 * and resets the flag.
	 */
	boolean shouldHideCurl;
	
	CustomEBookCurlView curl;
	
	VideoView videoView;
	
	public Html5WebView(Context context) {
		super(context);

		init();
	}

	public Html5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public Html5WebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public void setAllowCure(boolean allowCure){
		this.allowCure = allowCure;
	}
	
	public boolean isAllowCure(){
		return allowCure;
	}
	
	public void init() {
		shouldHideCurl = false;
		getSettings().setJavaScriptEnabled(true);
		getSettings().setSupportZoom(false);
		getSettings().setUseWideViewPort(false);
		getSettings().setLightTouchEnabled(false);
		getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

		// not to show scrollbar
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);

		getSettings().setRenderPriority(WebSettings.RenderPriority.NORMAL);

		requestFocus(View.FOCUS_DOWN);
		setWebViewClient(new Html5WebViewClient());
		setWebChromeClient(new Html5WebChromeClient());

		// Consumes every long click so the default long-press handling does not run.
		setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Log.i("flipping", "touch::: longClick");
				return true;
			}
		});
	}

	public void setCurl(CustomEBookCurlView curl) {
		this.curl = curl;
	}

	/**
	 * Per-gesture state: the moves counted since DOWN, and whether the gesture became a drag; both
	 * reset at UP or CANCEL.
	 */
	int moveCount = 0;
	boolean passMove = false;

	/**
	 * DOWN and MOVE never reach WebView itself, so the page sees only the replayed tap. For
	 * example, with DOWN, two MOVEs and UP, moveCount reaches 2 and passMove stays false, so a tap
	 * is replayed and false is returned. A fourth MOVE would go to the curl, and so would the UP.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = true;

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			
			if (curl != null && allowCure) {
				curl.onTouchDown(ev);
			}
		}

		else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			moveCount++;

			// ignore the first few moves so that taps still reach the page
			if (moveCount > 3) {
				
				if (curl != null && allowCure) {
					curl.onTouchMove(ev);
				}
				passMove = true;
			}
		}

		else if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
			
			// no drag happened: replay the gesture as a click on the web page
			if (!passMove){
				// Both replayed events carry the UP position. A CANCEL without a drag is not
				// replayed.
				if (ev.getAction() == MotionEvent.ACTION_UP) {
					ev.setAction(MotionEvent.ACTION_DOWN);
					super.onTouchEvent(ev);

					ev.setAction(MotionEvent.ACTION_UP);
					super.onTouchEvent(ev);
				}
				
				result = false;
			}
			else{
				if (curl != null && allowCure) {
					curl.onTouchUp(ev);
				}
			}
			
			passMove = false;
			moveCount =0;
		}
		
		return result;
	}

	/**
	 * The clear here is delayed 100 ms, against 500 ms after a page finish; whichever path sees
	 * the flag first resets it, so only one clear is scheduled.
	 */
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		if (shouldHideCurl){
			this.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Log.i("flipping", "clear::: clear mesh");
					curl.clearMesh();
					curl.requestRender();
				}
			}, 100);
			
			shouldHideCurl = false;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu cm) {
		cm.close();
		super.onCreateContextMenu(cm);
	}

	class Html5WebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			
			return false;
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {

			super.onShowCustomView(view, callback);
		}
	}

	class Html5WebViewClient extends WebViewClient {

		/**
		 * Returns true on both branches, so this view never navigates itself. A URL containing
		 * "http" anywhere, not only as its scheme, goes out by intent.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.clearCache(true);
			
			Log.i("WebViewClient", "should " + url);
			
			if (url.indexOf("http") > -1){
				Log.i("WebViewClient", "http");
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
				view.getContext().startActivity(intent);
			}
			else{
				Log.i("WebViewClient", "local");
				
				openLocalPage(url);
			}
			return true;
		}

		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			Log.i("flipping", "scale::: onScaleChanged :" + oldScale + "," + newScale);
			super.onScaleChanged(view, oldScale, oldScale);
			view.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs the page's initial() script function after every load.
			loadUrl("javascript:initial()");

			if (shouldHideCurl){
				postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Log.i("flipping", "clear::: clear mesh");
						curl.clearMesh();
						curl.requestRender();
					}
				}, 500);
				
				shouldHideCurl = false;
			}
			super.onPageFinished(view, url);
		}
	}

	public void stopVideo() {
		if (videoView!=null && videoView.isPlaying()){
			videoView.pause();
			videoView.stopPlayback();
		}
	}

	public void setOnOpenLocalPageListener(OnOpenLocalPageCallback onOpenLocalPageCallback) {
		this.onOpenLocalPageCallback = onOpenLocalPageCallback;
	}
	
	interface OnOpenLocalPageCallback {
		void openLocalPage(String url);
	}

	OnOpenLocalPageCallback onOpenLocalPageCallback;

	/**
	 * Does nothing when no callback has been set.
	 */
	public void openLocalPage(String url) {
		if (onOpenLocalPageCallback != null)
			onOpenLocalPageCallback.openLocalPage(url);
	}
}
