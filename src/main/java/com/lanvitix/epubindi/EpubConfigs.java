/*
 * Holds shared constants: the e-book type codes, the Intent extra names used to hand a book to the
 * viewer, and the prefixes of the per-book font preference keys.
 */
package com.lanvitix.epubindi;

public interface EpubConfigs {
	public static final int EBOOK_TYPE_EPUB2 = 1;
	public static final int EBOOK_TYPE_EPUB3 = 2;
	public static final int EBOOK_TYPE_PDF = 3;
	public static final String KEY_OWNER_UNIQUE = "KEY_OWNER_UNIQUE";
	public static final String KEY_CONTENT_UNIQUE = "KEY_CONTENT_UNIQUE";
	public static final String KEY_CONTENT_PATH = "KEY_CONTENT_PATH";
	public static final String KEY_IS_BASE64 = "KEY_IS_BASE64";
	/**
	 * The settings dialog appends userId + "_" + bookId to these prefixes.
	 */
	public static final String KEY_VIEWER_FONTSTYLE_PREFIX_ = "KEY_VIEWER_FONTSTYLE_PREFIX_";
	public static final String KEY_VIEWER_FONTSIZE_PREFIX_ = "KEY_VIEWER_FONTSIZE_PREFIX_";

}
