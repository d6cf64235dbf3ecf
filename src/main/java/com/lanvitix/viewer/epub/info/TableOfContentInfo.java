/*
 * Holds one table-of-contents entry of a book: ids, title, source path, a content height and its
 * list of sections. It is Parcelable so it can be passed between Android components. Only the six
 * scalar fields travel, so an instance rebuilt from a Parcel starts with an empty section list.
 */
package com.lanvitix.viewer.epub.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TableOfContentInfo implements Parcelable {

	// id
	private String bookId ;

	private int index ;

	private String titleName ;

	private String sourcePath ;

	private String navId ;

	private int contentHeight ;

	/**
	 * Not null after either constructor; only setSectionList can replace it.
	 */
	private ArrayList<SectionInfo> sectionList ;

	public TableOfContentInfo() {
		sectionList = new ArrayList<SectionInfo>() ;

	}

	public int describeContents() {
		return 0 ;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; reordering one side without the
	 * other puts values in the wrong fields.
	 */
	public TableOfContentInfo( Parcel parcel ) {
		bookId = parcel.readString() ;
		index = parcel.readInt() ;
		titleName = parcel.readString() ;
		sourcePath = parcel.readString() ;
		navId = parcel.readString() ;
		contentHeight = parcel.readInt() ;

		sectionList = new ArrayList<SectionInfo>() ;
	}

	public void writeToParcel( Parcel dest , int flags ) {
		dest.writeString( bookId ) ;
		dest.writeInt( index ) ;
		dest.writeString( titleName ) ;
		dest.writeString( sourcePath ) ;
		dest.writeString( navId ) ;
		dest.writeInt( contentHeight ) ;
	}

	/**
	 * Android finds this static field by name to rebuild instances, and arrays of them, from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<TableOfContentInfo> CREATOR = new Parcelable.Creator<TableOfContentInfo>() {
		public TableOfContentInfo createFromParcel( Parcel parcel ) {
			return new TableOfContentInfo( parcel ) ;
		}

		public TableOfContentInfo[] newArray( int size ) {
			return new TableOfContentInfo[size] ;
		}
	} ;

	/**
	 * Builds a new instance through the setters rather than super.clone. The section list is
	 * shared, so a section added to the copy also appears in the original.
	 */
	public TableOfContentInfo clone() {
		TableOfContentInfo info = new TableOfContentInfo() ;
		info.setBookId( bookId ) ;
		info.setIndex( index ) ;
		info.setTitleName( titleName ) ;
		info.setSourcePath( sourcePath ) ;
		info.setNavId( navId ) ;
		info.setContentHeight( contentHeight );
		info.setSectionList( sectionList ) ;

		return info ;
	}

	public String getBookId() {
		return bookId ;
	}

	public void setBookId( String bookId ) {
		this.bookId = bookId ;
	}

	public int getIndex() {
		return index ;
	}

	public void setIndex( int index ) {
		this.index = index ;
	}

	public String getTitleName() {
		return titleName ;
	}

	public void setTitleName( String titleName ) {
		this.titleName = titleName ;
	}

	public String getSourcePath() {
		return sourcePath ;
	}

	public void setSourcePath( String sourcePath ) {
		this.sourcePath = sourcePath ;
	}

	public String getNavId() {
		return navId ;
	}

	public void setNavId( String navId ) {
		this.navId = navId ;
	}
	
	public int getContentHeight() {
		return contentHeight ;
	}

	public void setContentHeight( int contentHeight ) {
		this.contentHeight = contentHeight ;
	}

	public ArrayList<SectionInfo> getSectionList() {
		return sectionList ;
	}

	public void setSectionList( ArrayList<SectionInfo> sectionList ) {
		this.sectionList = sectionList ;
	}

}
