package com.lanvitix.viewer.epub.info;

/**
 * A titled section inside one chapter; position is its Y offset in pixels from the chapter's top.
 */
public class SectionInfo {

	private String id = "" ;

	private String title = "" ;

	private int position ;

	public String getId() {
		return id ;
	}

	public void setId( String id ) {
		this.id = id ;
	}

	public String getTitle() {
		return title ;
	}

	public void setTitle( String title ) {
		this.title = title ;
	}

	public int getPosition() {
		return position ;
	}

	public void setPosition( int position ) {
		this.position = position ;
	}

}
