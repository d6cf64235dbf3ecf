/*
 * Runs one HTTP request on an AsyncTask and reports it through EZCallback: onStarted on the UI
 * thread first, then the blocking GET or POST in the background, then onFinished with the body or
 * onFailed. Construction starts the work at once, and cancel stops delivery of any result
 * callback.
 */
package com.zenvoza.android.easyhttp;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

public class EZTask {
	
	private HttpClient client;
	
	private EZCallback callback;
	
	private Task task;

	private class Task extends AsyncTask<EZRequest, Void, EZResponse> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();			
			callback.onStarted(EZTask.this);
		}
		
		@Override
		protected EZResponse doInBackground(EZRequest... params) {
			EZResponse response = null;
			// An empty params array or an unknown method code leaves the response null, which
			// onPostExecute reports as a failure.
			if(params != null && params.length != 0) {
				final EZRequest ezRequest = params[0];				
				switch(ezRequest.method) {
					case EZRequest.METHOD_GET:
						response = get(ezRequest);
						break;
					case EZRequest.METHOD_POST:
						response = post(ezRequest);
						break;
				}
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(EZResponse result) {			
			super.onPostExecute(result);
			// After cancel, neither onFinished nor onFailed is called.
			if(!isCancelled()) {
				if(result != null && result.content != null) {
					callback.onFinished(EZTask.this, result.content);
				} else {
					callback.onFailed(EZTask.this);
				}
			}
		}
		
		private EZResponse get(final EZRequest ezRequest) {						
			EZResponse response = null;
			try {
				final URL url = new URL(ezRequest.url);
				// The multi-argument URI constructor percent-encodes characters that new
				// URI(string) would reject, so "/a b" becomes "/a%20b"; a URL without a port gives
				// -1, which URI treats as undefined.
				final URI uri = new URI(url.getProtocol(), url.getUserInfo(), 
										url.getHost() , url.getPort(), 
										url.getPath(), url.getQuery(), url.getRef());
				final HttpGet hRequest = new HttpGet(uri);				
				final HttpResponse hResponse = client.execute(hRequest);
				// A reply without a body, such as 204 No Content, has no entity and ends in onFailed.
				if(hResponse != null && hResponse.getEntity() != null) {
					// Reads the whole body, decoding as UTF-8 unless the response declares its own
					// charset.
					final String content = EntityUtils.toString(hResponse.getEntity(), "UTF-8");
					response = new EZResponse(content);
				}
			} catch (IOException | URISyntaxException e) {
				response = null;
			}
			return response;
		}
		
		private EZResponse post(final EZRequest ezRequest) {
			EZResponse response = null;
			try {
				final URL url = new URL(ezRequest.url);
				final URI uri = new URI(url.getProtocol(), url.getUserInfo(), 
										url.getHost() , url.getPort(), 
										url.getPath(), url.getQuery(), url.getRef());
				final HttpPost hRequest = new HttpPost(uri);
				// Encodes the pairs as application/x-www-form-urlencoded in UTF-8, so a=1 and b="x
				// y" give a=1&b=x+y.
				final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(ezRequest.params.parameters(), "UTF-8");
				hRequest.setEntity(entity);
				final HttpResponse hResponse = client.execute(hRequest);
				if(hResponse != null && hResponse.getEntity() != null) {
					final String content = EntityUtils.toString(hResponse.getEntity(), "UTF-8");
					response = new EZResponse(content);
				}
			} catch (IOException | URISyntaxException e) {
				response = null;
			}
			return response;
		}
		
	}
	
	public EZTask(HttpClient client, EZCallback callback, EZRequest request) {
		this.client = client;
		this.callback = callback;
		this.task = new Task();
		this.task.execute(request);
	}
	
	/**
	 * cancel(true) also interrupts the worker thread; a task that has already finished is left
	 * alone.
	 */
	public void cancel() {
		if(task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}
	
}
