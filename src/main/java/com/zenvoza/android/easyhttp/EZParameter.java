/*
 * Collects form fields as an ordered list of name-value pairs that EZTask url-encodes as a POST
 * body. Fields are added only through Builder, whose typed add overloads turn numbers and booleans
 * into strings. build returns the same object the builder keeps filling, so adding after build
 * still changes it.
 */
package com.zenvoza.android.easyhttp;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EZParameter {

	/**
	 * Keeps insertion order and allows duplicate keys, each of which becomes its own key=value
	 * field in the body.
	 */
	private ArrayList<NameValuePair> parameters;
	
	public static class Builder {
		
		private EZParameter ezParameter;
		
		public Builder() {
			ezParameter = new EZParameter();
		}
		
		public Builder add(final String key, final String value) {
			ezParameter.add(key, value);
			return this;
		}
		
		public Builder add(final String key, final int value) {
			ezParameter.add(key, value);
			return this;
		}
		
		public Builder add(final String key, final float value) {
			ezParameter.add(key, value);
			return this;
		}
		
		public Builder add(final String key, final double value) {
			ezParameter.add(key, value);
			return this;
		}
		
		public Builder add(final String key, final boolean value) {
			ezParameter.add(key, value);
			return this;
		}
		
		public EZParameter build() {
			return ezParameter;
		}
		
	}
	
	private EZParameter() {
		parameters = new ArrayList<>();
	}
	
	/**
	 * Returns the live list itself, so changes made by the caller reach the request body.
	 */
	public ArrayList<NameValuePair> parameters() {
		return parameters;
	}
	
	private void add(final String key, final String value) {
		parameters.add(new BasicNameValuePair(key, value));
	}
	
	private void add(final String key, final int value) {
		add(key, Integer.toString(value));
	}
	
	private void add(final String key, final float value) {
		// Float.toString gives "1.5" for 1.5f, but exponent form such as "1.0E10" for large
		// values.
		add(key, Float.toString(value));
	}
	
	private void add(final String key, final double value) {
		add(key, Double.toString(value));
	}
	
	private void add(final String key, final boolean value) {
		add(key, Boolean.toString(value));
	}
	
}
