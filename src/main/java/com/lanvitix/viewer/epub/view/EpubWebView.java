/*
 * Lets one caller follow a WebView's scrolling: each scroll change the base class reports is
 * passed on with this view and the new and old offsets.
 */
package com.lanvitix.viewer.epub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A chapter WebView that reports its own scrolling to one listener.
 */
public class EpubWebView extends WebView {
	private OnScrollChangeListener onScrollChangeListener;

	public EpubWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
		this.onScrollChangeListener = onScrollChangeListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Without a listener nothing is reported; setting a new one replaces the old.
		if (onScrollChangeListener != null) onScrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
	}

	public interface OnScrollChangeListener {
		void onScrollChange(WebView webView, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
	}
}
