/*
 * Shared constants: font style names of the kind EpubSettingDialog passes to
 * EpubView.setFontStyle, and a database file name.
 */
package com.lanvitix.viewer.epub;

public interface EpubConfig {
	public static final String FONT_DEFAULT = "";
	public static final String FONT_ROSEMARY = "Rosemary";
	public static final String FONT_CIRCULAR = "Circular";
	public static final String FONT_TIMES = "Times";
	public static final String DB_NAME = "ViewerDBFile.db";
}
