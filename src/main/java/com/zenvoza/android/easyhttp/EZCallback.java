/*
 * Lifecycle notifications for one asynchronous request; onFinished receives the response body as
 * text.
 */
package com.zenvoza.android.easyhttp;

public interface EZCallback {

	void onStarted(EZTask task);
	
	void onFinished(EZTask task, String result);
	
	void onFailed(EZTask task);
	
}
