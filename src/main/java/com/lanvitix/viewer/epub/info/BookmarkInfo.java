package com.lanvitix.viewer.epub.info;

/**
 * A stored place in a book: the chapter index and the section there. The id is the time of
 * creation in milliseconds, as text.
 */
public class BookmarkInfo {

	private String id ;

	private int chapterIndex ;

	private SectionInfo sectionInfo ;

	public String getId() {
		return id ;
	}

	public void setId( String id ) {
		this.id = id ;
	}

	public int getChapterIndex() {
		return chapterIndex ;
	}

	public void setChapterIndex( int chapterIndex ) {
		this.chapterIndex = chapterIndex ;
	}

	public SectionInfo getSectionInfo() {
		return sectionInfo ;
	}

	public void setSectionInfo( SectionInfo sectionInfo ) {
		this.sectionInfo = sectionInfo ;
	}

}
