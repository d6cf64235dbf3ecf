/*
 * Plain holder filled through its setters, which store each value as given with no checks, so null
 * and empty strings pass through; the fields do not depend on each other and may be set in any
 * order.
 */
package com.lanvitix.viewer.epub.info;

/**
 * The book's Dublin Core metadata, rendition settings and cover reference from the package file.
 * Fields the package does not give stay null.
 */
public class BookMetaData {

	private String bookName ;

	private String author ;

	private String publisher ;

	/**
	 * Kept as text; no date parsing happens here.
	 */
	private String pubDate ;

	private String language ;

	/**
	 * Layout, orientation and spread are stored as plain strings, not mapped to constants.
	 */
	private String renditionLayout ;

	private String renditionOrientation ;

	private String renditionSpread ;

	/**
	 * A path kept as text; the setter does not check it.
	 */
	private String bookTypeCoverPath ;

	public String getBookName() {
		return bookName ;
	}

	public void setBookName( String bookName ) {
		this.bookName = bookName ;
	}

	public void setAuthor( String author ) {
		this.author = author ;
	}

	public void setPublisher( String publisher ) {
		this.publisher = publisher ;
	}

	public void setPubDate( String pubDate ) {
		this.pubDate = pubDate ;
	}

	public void setLanguage( String language ) {
		this.language = language ;
	}

	public void setRenditionLayout( String renditionLayout ) {
		this.renditionLayout = renditionLayout ;
	}

	public String getRenditionOrientation() {
		return renditionOrientation ;
	}

	public void setRenditionOrientation( String renditionOrientation ) {
		this.renditionOrientation = renditionOrientation ;
	}

	public String getRenditionSpread() {
		return renditionSpread ;
	}

	public void setRenditionSpread( String renditionSpread ) {
		this.renditionSpread = renditionSpread ;
	}

	public void setBookTypeCoverPath( String bookTypeCoverPath ) {
		this.bookTypeCoverPath = bookTypeCoverPath ;
	}

}
