/*
 * Shows a book's table of contents as HTML in a WebView inside a dialog, with a top panel and a
 * back button that dismisses it. The constructor stores the EpubView, the page's path and HTML and
 * the menu height, then init builds the layout, sets up the WebView and loads the HTML with the
 * path as base URL. Tapping a link that matches a table-of-contents entry moves the EpubView to
 * that URL and closes the dialog. Other file links open in the dialog itself, and any other scheme
 * is handed to an outside activity. setFontStyle reloads the same HTML only when the family or
 * size differs from the last one applied.
 */
package com.lanvitix.epubindi.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanvitix.epubindi.R;
import com.lanvitix.util.Utils;
import com.lanvitix.viewer.epub.info.TableOfContentInfo;
import com.lanvitix.viewer.epub.view.EpubView;

public class EpubTableOfContentDialog extends Dialog {

	private EpubView epubView;
	private View topPanel;
	private View tocBt;
	/**
	 * Height in pixels given to the top panel in init.
	 */
	private int menuHeight;
	private WebView webView;
	private String tocPath;
	private String tocHtmldata;
	
	/**
	 * Last font family and size sent to the page; init sets them to "" and 100 after the first
	 * load.
	 */
	private String fontFamily;
	private int fontSize;

	public EpubTableOfContentDialog(Context context, EpubView epubView,
			String tocPath, String tocHtmldata, int menuHeight) {
		super(context, R.style.TransDialog);
		this.epubView = epubView;
		this.tocPath = tocPath;
		this.tocHtmldata = tocHtmldata;
		this.menuHeight = menuHeight;
		init();
	}

	private void init() {
		setContentView(R.layout.viewer_epub_toc_dialog);
		getWindow().setWindowAnimations(R.style.dialogFadeAnimation);

		// The content root first takes the full screen width and height; after the page loads it
		// switches to MATCH_PARENT height.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Utils.getScreenWidth(getWindow().getWindowManager()), Utils.getScreenHeight(getWindow().getWindowManager()));
		
		ViewGroup parentLayout = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
		parentLayout.getChildAt(0).setLayoutParams(params);

		topPanel = findViewById(R.id.viewerTocTopPanel);
		tocBt = findViewById(R.id.viewerTocBackBt);

		// The cast requires the top panel's parent to be a LinearLayout, or init throws
		// ClassCastException.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) topPanel
				.getLayoutParams();
		linearParams.height = menuHeight;
		topPanel.requestLayout();
		
		Typeface font = Typeface.createFromAsset(getContext().getAssets(), "supermarket.ttf");
		Utils.setAllViewFont((ViewGroup) topPanel, font);
		
		setCanceledOnTouchOutside(true);

		tocBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		webView = (WebView) findViewById(R.id.viewerTocWebView);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(false);

		webView.addJavascriptInterface(new ToCJSInterface(), "Viewer");
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView webView, String url) {
				super.onPageFinished(webView, url);
				
				// Switch to full screen width once the page has rendered
				Runnable fullScRunn = new Runnable() {
					
					@Override
					public void run() {
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Utils.getScreenWidth(getWindow().getWindowManager()), ViewGroup.LayoutParams.MATCH_PARENT);
						ViewGroup parentLayout = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
						parentLayout.getChildAt(0).setLayoutParams(params);
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}
				};
				
				// The resize and full-screen flag run 500 ms after each page load, including every
				// reload from setFontStyle.
				webView.postDelayed(fullScRunn, 500);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				for(TableOfContentInfo tocInfo : epubView.getTocList()){
					if(url.contains(tocInfo.getSourcePath())){
						epubView.goToPage(url);
						dismiss();
						return true;
					}
				}
				
				Uri uri = Uri.parse(url);
				if("file".equalsIgnoreCase(uri.getScheme())){
					view.loadUrl(url);
				}else{
					try{
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getContext().startActivity(intent);
					}catch(ActivityNotFoundException e){
						// If no app handles the URL it is only logged.
						System.out.println(">>no activity for url:: "+url);
					}
				}
				// Returning true in every case means the WebView never navigates on its own; the
				// only loads are the explicit loadUrl calls.
				return true;
			}
		});
		
		if(!tocPath.startsWith("file:///")){
			tocPath = "file:///"+tocPath;
		}
		
		webView.loadDataWithBaseURL(tocPath, tocHtmldata, "text/html", "UTF-8", null);
		
		// These are set after the first load, so a first setFontStyle with family "" and size 100
		// causes no reload.
		fontFamily = "";
		fontSize = 100;
	}
	
	public void setFontStyle(String family, int fontSize){
		if(!this.fontFamily.equalsIgnoreCase(family) || this.fontSize != fontSize){
			String tmpTocPath = tocPath + "?fontfamily="+family+"&fontSize="+fontSize;
			webView.loadDataWithBaseURL(tmpTocPath, tocHtmldata, "text/html", "UTF-8", null);
			this.fontFamily = family;
			this.fontSize = fontSize;
		}
	}
	
	
	
	// Callbacks called from the table of contents page's scripts
	public class ToCJSInterface{
		
		/**
		 * The empty callbacks accept calls from page scripts and ignore them.
		 */
		@JavascriptInterface
		public void pageFinish(int scrWidth){
		}
		
		@JavascriptInterface
		public void contentHeight(int h){
		}
		
		@JavascriptInterface
		public void log(String print){
			System.out.println(">>js log:: "+print);
		}
		
		@JavascriptInterface
		public void sections(String sections){
		}
		    
		@JavascriptInterface
		public void onScroll(int currentY, int currentH) {
		}
	}

}
