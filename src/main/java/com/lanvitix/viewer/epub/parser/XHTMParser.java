package com.lanvitix.viewer.epub.parser;

import com.lanvitix.util.XMLParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the title of a chapter page. Pages are often not well-formed XML, so the title element is
 * found by pattern rather than parsed.
 */
public class XHTMParser extends XMLParser {
	private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/**
	 * The text of the first title element, trimmed; "" when the page has none.
	 */
	public String getTitle() {
		if (data == null) return "";
		Matcher m = TITLE.matcher(data);
		return m.find() ? m.group(1).trim() : "";
	}
}
