/*
 * Wraps the response body text that EZTask passes to onFinished.
 */
package com.zenvoza.android.easyhttp;

public class EZResponse {

	public String content;
	
	public EZResponse(String content) {
		this.content = content;
	}
	
}
