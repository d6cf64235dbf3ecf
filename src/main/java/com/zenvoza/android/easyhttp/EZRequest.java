/*
 * Plain holder of a method code, a URL and optional form parameters, which EZTask reads to choose
 * GET or POST.
 */
package com.zenvoza.android.easyhttp;

public class EZRequest {

	public static final int METHOD_GET = 1;
	public static final int METHOD_POST = 2;
	
	public int method;
	public String url;	
	public EZParameter params;
	
	public EZRequest(int method, String url) {
		this.method = method;
		this.url = url;
	}
	
	public EZRequest(int method, String url, EZParameter params) {
		this.method = method;
		this.url = url;
		this.params = params;
	}
	
}
