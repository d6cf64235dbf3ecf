/*
 * Shows a local HTML page in a WebView with an EBookCurlView added to a container. The activity
 * gives the curl view its page textures from drawable resources and picks its view mode from the
 * surface size. Touches on the WebView are handled by the WebView first, then forwarded to the
 * curl view as down, move and up calls, so one gesture both reaches the page and drives the curl.
 * Each time a page finishes loading, injected CSS lays its body out in columns as wide as the
 * view.
 */
package com.mirobex.android.core.flipping;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FlippingActivity extends Activity implements CurlView.BitmapProvider, CurlView.SizeChangedObserver, View.OnTouchListener,Callback_CurlView {

	private WebView webView;
	/**
	 * Holds the latest picture from the WebView's picture listener, replaced on every new picture.
	 */
	private Picture pagePicture;
	/**
	 * Last bitmap returned by getBitmap. Each call replaces the reference, and only the final one
	 * is recycled in onDestroy.
	 */
	private Bitmap pageBitmap;
    private EBookCurlView curlView;	
    
	private Paint pagePaint;
	private Canvas pageCanvas;
	
    private int pageNumber;
    
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// The curl view is built in code and replaces whatever the container held.
		curlView = new EBookCurlView(this);
        
		curlView.setSizeChangedObserver(this);
        curlView.setBitmapProvider(this); 
        
        ((ViewGroup) findViewById(R.id.flipping_curlViewContainer)).removeAllViews();
        ((ViewGroup) findViewById(R.id.flipping_curlViewContainer)).addView(curlView);
        
        
		webView = (WebView) findViewById(R.id.flipping_webView);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setLightTouchEnabled(false);
		
		webView.setInitialScale(100);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setOnTouchListener(this);
		webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                    // Local links open in this same WebView after its cache is cleared; others open
                    // outside the app, so remote pages never reach the "click" bridge. Returning true
                    // marks the URL as handled here.
                    view.clearCache(true);
                    if(url.startsWith("file:")) view.loadUrl(url);
                    else startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                	// Inject a stylesheet laying the body out in columns of the view's width
                	String function = "var head = document.getElementsByTagName('head')[0]; var style = document.createElement('style'); var rules = document.createTextNode( \t\t\t\t\t\t\t\t\t\t'* {margin-top:0px; margin-bottom:0px; -webkit-nbsp-mode:space;}'+\t\t\t\t\t\t\t\t\t\t'p {margin-left:0px!important; margin-right:0px!important;}'+\t\t\t\t\t\t\t\t\t\t'body {-webkit-column-width:"+ view.getWidth() +"px; -webkit-column-gap:0px; height:"+ view.getHeight() +"px; width:"+ view.getWidth() +"px;}'+\t\t\t\t\t\t\t\t\t\t'body {margin:0px; padding-left:0px;  padding-right:0px; line-height:160%;}'+ \t\t\t\t\t\t\t\t\t''); style.type = 'text/css'; if(style.styleSheet) \tstyle.styleSheet.cssText = rules.nodeValue; else style.appendChild(rules); \thead.appendChild(style); ";
                	view.loadUrl("javascript:(function() { " + function + " })()");
                	
            }
		});
		
		// Local page JavaScript can call this activity's exposed methods under the name "click".
		webView.addJavascriptInterface(this, "click");
		pagePicture = new Picture();
		webView.setPictureListener(new WebView.PictureListener() {
			public void onNewPicture(WebView view, Picture picture) {
				pagePicture = picture;
			}
		});
	}
	
	public void click() {
		Log.i("flipping", "flip::: interface was call");
	
		Log.i("flipping", "flip::: getExtra = "+webView.getHitTestResult().getExtra()+"\t\t Type="+webView.getHitTestResult().getType());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume resets pageNumber and reloads the page, which runs onPageFinished and its
		// column CSS again.
		pageNumber = 0;
		webView.loadUrl("file:///android_asset/animation_css.html");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if(pageBitmap!=null) pageBitmap.recycle();
		super.onDestroy();
	}

	/**
	 * Sizes wider than tall show two pages and all others one; e.g. 800x480 gives mode 2 and
	 * 480x800 mode 1.
	 */
	public void onSizeChanged(int width, int height) {
		
		// View mode 1: one page, 2: two pages
		curlView.setViewMode(1);
		curlView.setMargins(0, 0, 0, 0);
		
		if(width > height) curlView.setViewMode(2);
		else curlView.setViewMode(1);
	}
	
	/**
	 * Each call decodes a new bitmap: right still, front right and back left use texture, the
	 * others texture2. An unlisted value returns null and leaves pageBitmap unchanged.
	 */
	public Bitmap getBitmap(CurlViewPageEnum page) {
		
        switch (page){
        
        case RIGHT_STILL:
            pageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.texture);
            break;
            
        case LEFT_STILL:
        	pageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.texture2);
        	break;
            
        case FRONT_RIGHT:
           pageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.texture);
            break;
            
        case BACK_RIGHT:
        	
            pageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.texture2);
            break;
        	
        case FRONT_LEFT:
            pageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.texture2);
        	break;
            
        case BACK_LEFT:
            pageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.texture); 
            break;
        default:        
        	return null;        
        }        
        return pageBitmap;
    }
	
	public int getBitmapCount() {
		return -1;
	}
	
	public boolean onTouch(View view, MotionEvent event) {
		// The WebView handles the event first and its result is returned; the curl view only sees
		// the event afterwards.
		boolean result = view.onTouchEvent(event);
		if (view.equals(webView)) {
			Log.i("flipping", "flip::: onTouch doing");
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				curlView.onTouchDown(event);
				break;
			// Up falls through to cancel, so both end the curl gesture, and focus is restored to
			// the WebView first.
			case MotionEvent.ACTION_UP:

			case MotionEvent.ACTION_CANCEL:
				if (!view.hasFocus()) {
					view.requestFocus();
				}
				curlView.onTouchUp(event);

				break;
			case MotionEvent.ACTION_MOVE:
				curlView.onTouchMove(event);
				break;
			}
			
		}
		return result;
	}

	public void Callback_CurlView_AnimateStart_Pre(boolean isLeft) {
		
	}

	public void Callback_CurlView_AnimateStart_Post(boolean isLeft) {
		
	}

	public void Callback_CurlView_AnimateDone(boolean isLeft, boolean isPageLeftEnd) {
		
	}

	public void Callback_CurlView_ShowMenu(boolean isShow) {
		
	}

}
