/*
 * Shared constants: number codes for book types, the Intent extra keys the viewer activity reads,
 * rendering layout names, and key prefixes for stored viewer font settings.
 */
package com.lanvitix.epubviewerzti;

public interface EpubConfigs {
	
	public static final int EBOOK_TYPE_EPUB2 = 1;
	public static final int EBOOK_TYPE_EPUB3 = 2;
	public static final int EBOOK_TYPE_PDF = 3;
	
	/**
	 * EpubFxViewerScreen.initValue reads these extras when it is started without a data URI.
	 */
	public static final String KEY_CONTENT_PATH = "KEY_CONTENT_PATH";
	public static final String KEY_CONTENT_UNIQUE = "KEY_CONTENT_UNIQUE";
	public static final String KEY_OWNER_UNIQUE = "KEY_OWNER_UNIQUE";
	public static final String KEY_EPUB_TYPE = "KEY_EPUB_TYPE";
	/**
	 * Read as a boolean (false when absent) and passed to prepareBook as needDecrypt.
	 */
	public static final String KEY_IS_BASE64 = "KEY_IS_BASE64";
	
	public static final String EPUB_RENDER_TYPE_REFLOWABLE = "EPUB_RENDER_TYPE_REFLOWABLE";
	public static final String EPUB_RENDER_TYPE_FIXED = "EPUB_RENDER_TYPE_FIXED";
	
	/**
	 * The trailing underscore marks these as prefixes, joined with a further key part.
	 */
	public static final String KEY_VIEWER_FONTSTYLE_PREFIX_ = "KEY_VIEWER_FONTSTYLE_PREFIX_";
	public static final String KEY_VIEWER_FONTSIZE_PREFIX_ = "KEY_VIEWER_FONTSIZE_PREFIX_";
}
