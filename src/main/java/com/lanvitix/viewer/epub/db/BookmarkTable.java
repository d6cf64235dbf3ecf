/*
 * Keeps bookmarks for each user and book in one SQLite table inside the app's private database
 * named by EpubConfig.DB_NAME. Each row maps to a BookmarkInfo with a nested SectionInfo that
 * holds the section id and title. The constructor opens the database and creates the table. After
 * that, each public call opens a handle if none is held, runs one statement and closes the handle
 * again. Failures are caught inside each method, so callers get an empty list, null or false
 * instead of an exception.
 */
package com.lanvitix.viewer.epub.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvitix.viewer.epub.EpubConfig;
import com.lanvitix.viewer.epub.info.BookmarkInfo;
import com.lanvitix.viewer.epub.info.SectionInfo;

import java.util.ArrayList;

public class BookmarkTable {
	public static final String TABLE = "BOOKMARK_TABLE" ;

	public static final String ID = "ID" ;
	public static final String USER_ID = "USER_ID" ;
	public static final String BOOK_ID = "BOOK_ID" ;
	public static final String CHAPTER = "CHAPTER" ;
	public static final String SECTION_ID = "SECTION_ID" ;
	public static final String SECTION_TITLE = "SECTION_TITLE" ;

	private Context context ;
	/**
	 * Null whenever closed; openDatabase only opens a handle when this is null, and closeDatabase
	 * resets it so the next call reopens.
	 */
	private SQLiteDatabase db ;

	public BookmarkTable( Context context ) {
		this.context = context ;
		this.openDatabase() ;
		this.createTable() ;
	}

	private void openDatabase() {
		try {
			if ( db == null ) {
				db = context.openOrCreateDatabase( EpubConfig.DB_NAME, Context.MODE_PRIVATE, null ) ;
			}
		}
		catch ( Exception ex ) {
			ex.printStackTrace() ;
		}
	}

	private void closeDatabase() {
		if ( db != null ) {
			db.close() ;
			db = null ;
		}
	}

	/**
	 * IF NOT EXISTS makes repeat construction harmless, but an existing table keeps its old
	 * columns. The key spans user, book, chapter and section id but not ID. So a second bookmark
	 * on the same section of the same chapter makes insert fail and return false, while two rows
	 * may share one ID value.
	 */
	protected void createTable() {
		try {
			db.execSQL( " CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
					ID + " 		VARCHAR(255), " +
					USER_ID + " 		VARCHAR(255), " +
					BOOK_ID + "	 	  VARCHAR(255), " +
					CHAPTER + "		  INTEGER, " +
					SECTION_ID + "		  VARCHAR(512), " +
					SECTION_TITLE + "	VARCHAR(512), " +

					" PRIMARY KEY (" + USER_ID + "," + BOOK_ID + "," + CHAPTER + "," + SECTION_ID + ") );" ) ;
			
		}
		catch ( Exception ex ) {
			ex.printStackTrace() ;
		}
	}

	public void dropTable() {
		this.openDatabase() ;
		try {
			db.execSQL( " DROP TABLE IF EXISTS " + TABLE + " ;" ) ;
		}
		catch ( Exception ex ) {
			ex.printStackTrace() ;
		}
		this.closeDatabase() ;
	}

	/**
	 * Removes every bookmark the user has in the book; parameters are bound in WHERE order, book
	 * first, then user.
	 */
	public void delete( String userId , String bookId ) {
		this.openDatabase() ;

		try {
			db.execSQL( " DELETE FROM  " + TABLE + " WHERE " + BOOK_ID + "=?  AND " + USER_ID + "=? ;",
					new Object[] { String.valueOf( bookId ), String.valueOf( userId ) } ) ;
		}
		catch ( Exception ex ) {
			ex.printStackTrace() ;
		}
		this.closeDatabase() ;
	}

	/**
	 * Matches on ID alone, so it removes every row with that ID, whatever its user or book.
	 */
	public void delete( BookmarkInfo info ) {
		this.openDatabase() ;

		try {
			db.execSQL( " DELETE FROM  " + TABLE + " WHERE " + ID + "=?  ;",
					new Object[] { String.valueOf( info.getId() ) } ) ;

		}
		catch ( Exception ex ) {
			ex.printStackTrace() ;
		}
		this.closeDatabase() ;
	}

	/**
	 * The section title is read before the try, so info must carry a SectionInfo or the call
	 * throws to the caller. Chapter is bound as text, and INTEGER affinity stores "3" as the
	 * number 3. Returns false when the statement fails, for instance on a duplicate key.
	 */
	public boolean insert( String userId , String bookId , BookmarkInfo info ) {
		this.openDatabase() ;

		String titleName = info.getSectionInfo().getTitle() ;

		try {
			// values are bound as text, so a null value is stored as the text "null"
			db.execSQL( " INSERT INTO " + TABLE + " (" + ID + ", " + USER_ID + ", " + BOOK_ID + ", " + CHAPTER + ", " + SECTION_ID
					+ ", " + SECTION_TITLE + " ) " +
					" VALUES ( ?, ?, ?, ?, ?, ?  );",
					new Object[] {
							String.valueOf( info.getId() ),
							String.valueOf( userId ),
							String.valueOf( bookId ),
							String.valueOf( info.getChapterIndex() ),
							String.valueOf( info.getSectionInfo().getId() ),
							String.valueOf( titleName ) } ) ;
		}
		catch ( Exception ex ) {
			System.err.println( "[ BOOKMARK TABLE ] : " + ex.getMessage() ) ;
			return false ;
		}
		finally {
			this.closeDatabase() ;
		}
		return true ;
	}

	public void update( BookmarkInfo info ) {

	}

	public ArrayList<BookmarkInfo> getBookmarkList( String userId , String bookId ) {
		this.openDatabase() ;
		ArrayList<BookmarkInfo> result = new ArrayList<BookmarkInfo>() ;
		Cursor c = null ;
		try {
			// ID is a text column, so rows are ordered by characters: IDs "9" and "10" come back
			// as "10", then "9".
			String sql = " SELECT * FROM " + TABLE + " WHERE " + BOOK_ID + "=?  AND " + USER_ID + "=?  ORDER BY ID ASC ;" ;
			c = db.rawQuery( sql, new String[] { String.valueOf( bookId ), String.valueOf( userId ) } ) ;
			c.moveToFirst() ;

			if ( c != null && c.getCount() > 0 ) {
				do {
					if ( c.getColumnCount() > 0 ) {

						String id = c.getString( c.getColumnIndex( ID ) ) ;
						c.getString( c.getColumnIndex( BOOK_ID ) ) ;

						String sectionId = c.getString( c.getColumnIndex( SECTION_ID ) ) ;
						String sectionTitle = c.getString( c.getColumnIndex( SECTION_TITLE ) ) ;

						int chapter = c.getInt( c.getColumnIndex( CHAPTER ) ) ;

						BookmarkInfo info = new BookmarkInfo() ;
						info.setId( id ) ;

						info.setChapterIndex( chapter );

						SectionInfo sectionInfo = new SectionInfo() ;
						sectionInfo.setId( sectionId ) ;
						sectionInfo.setTitle( sectionTitle ) ;
						info.setSectionInfo( sectionInfo ) ;

						result.add( info ) ;

					}
					else {
						break ;
					}
				}
				while ( c.moveToNext() ) ;
			}
		}
		catch ( Exception ex ) {
			ex.printStackTrace() ;
		}
		finally {
			if ( c != null ) {
				c.deactivate() ;
				c.close() ;
			}
			this.closeDatabase() ;
		}
		return result ;
	}
	
	
	/**
	 * All four key columns are in the WHERE, so at most one row matches. The loop keeps the last
	 * row read, and the method returns null when none is found or the query fails.
	 */
	public BookmarkInfo getBookmark( String userId , String bookId , int chapter, String sectionId ) {
		this.openDatabase() ;
		BookmarkInfo result = null ;
		Cursor c = null ;
		try {
			String sql = " SELECT * FROM " + TABLE + " WHERE " + BOOK_ID + "=?  AND " + USER_ID + "=?  AND " + CHAPTER + "=?  AND " + SECTION_ID + "=? ;" ;
			c = db.rawQuery( sql, new String[] { String.valueOf( bookId ), String.valueOf( userId ), String.valueOf( chapter ), String.valueOf( sectionId ) } ) ;
			c.moveToFirst() ;

			if ( c != null && c.getCount() > 0 ) {
				do {
					String id = c.getString( c.getColumnIndex( ID ) ) ;
					c.getString( c.getColumnIndex( BOOK_ID ) ) ;

					String secId = c.getString( c.getColumnIndex( SECTION_ID ) ) ;
					String sectionTitle = c.getString( c.getColumnIndex( SECTION_TITLE ) ) ;

					int chap = c.getInt( c.getColumnIndex( CHAPTER ) ) ;

					BookmarkInfo info = new BookmarkInfo() ;
					info.setId( id ) ;

					info.setChapterIndex( chap );

					SectionInfo sectionInfo = new SectionInfo() ;
					sectionInfo.setId( secId ) ;
					sectionInfo.setTitle( sectionTitle ) ;
					info.setSectionInfo( sectionInfo ) ;

					result = info ;
				}
				while ( c.moveToNext() ) ;
			}
		}
		catch ( Exception ex ) {
			ex.printStackTrace() ;
		}
		finally {
			if ( c != null ) {
				c.deactivate() ;
				c.close() ;
			}
			this.closeDatabase() ;
		}
		return result ;
	}
}
