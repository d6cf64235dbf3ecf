/*
 * Holds one shared instance and one shared Apache HttpClient, and starts a new asynchronous task
 * for each get or post call. getInstance must run before get or post, since both pass the static
 * client straight into the task.
 */
package com.zenvoza.android.easyhttp;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.net.ProxySelector;

public class EZHttp {

	private static EZHttp instance;
	
	private static HttpClient client;
	
	/**
	 * 10e3 is the double 10000.0, cast to 10000 milliseconds, used as both the connect and the
	 * read timeout.
	 */
	private static final int CONNECTION_TIMEOUT = (int)10e3;
	
	/**
	 * Rebuilds both the instance and the client when either is null, otherwise returns the
	 * existing pair unchanged.
	 */
	public static EZHttp getInstance() {
		if(instance == null || client == null) {
			instance = new EZHttp();
			final HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, CONNECTION_TIMEOUT);
			client = new DefaultHttpClient(params);
			// Follow the JVM's proxy setting (http.proxyHost/http.proxyPort) like HttpURLConnection does.
			((DefaultHttpClient) client).setRoutePlanner(new ProxySelectorRoutePlanner(
					((DefaultHttpClient) client).getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		}
		return instance;
	}
	
	/**
	 * The task begins executing inside its constructor, so the returned handle serves only for
	 * cancelling.
	 */
	public EZTask get(final String url, final EZCallback callback) {
		return new EZTask(client, callback, new EZRequest(EZRequest.METHOD_GET, url));
	}
	
	public EZTask post(final String url, final EZParameter params, final EZCallback callback) {
		return new EZTask(client, callback, new EZRequest(EZRequest.METHOD_POST, url, params));
	}
	
}
