/*
 * Shelf entry for one downloaded book of one user. Callers build it with one of three constructors
 * and then complete it through setters. The row key Id is separate from the constructors: none of
 * them assigns it, so it stays 0 until setId runs. Type and subtype ids use different types, an
 * int and a String, and dates and paths are kept as plain strings with no validation.
 */
package com.example.user.doa.Item;

public class DatabaseShelfIem {

    /**
     * Row key, written only by setId; a freshly built instance reports 0 here.
     */
    private int Id;
    private int userId;
    private int bookcId;
    private String bookcName;
    private int bookcTypeId;
    private String bookImage;
    /**
     * Subtype id is a String while bookcTypeId is an int, so comparing the two needs a conversion
     * in the caller.
     */
    private String  bookcSubTypeId;
    private String  bookCate;
    private String bookAuthor;
    private String bookPath;
    private String downloadDate;
    private String bookURL;
    /**
     * Favorite state held as an int rather than a boolean; this class places no limit on its
     * range.
     */
    private int isFavorite;

    /**
     * Fills every field except Id, which keeps its default 0 until setId is called.
     */
    public DatabaseShelfIem(int userId, int bookcId, String bookcName, int bookcTypeId, String bookImage, String bookcSubTypeId, String bookCate, String bookAuthor, String bookPath, String downloadDate, String bookURL, int isFavorite) {
        this.userId = userId;
        this.bookcId = bookcId;
        this.bookcName = bookcName;
        this.bookcTypeId = bookcTypeId;
        this.bookImage = bookImage;
        this.bookcSubTypeId = bookcSubTypeId;
        this.bookCate = bookCate;
        this.bookAuthor = bookAuthor;
        this.bookPath = bookPath;
        this.downloadDate = downloadDate;
        this.bookURL = bookURL;
        this.isFavorite = isFavorite;
    }

    /**
     * Starts with all ints at 0 and all strings null, for filling field by field through the
     * setters.
     */
    public DatabaseShelfIem() {
    }

    /**
     * Sets only bookcId and bookImage; for example, new DatabaseShelfIem(7, img) leaves userId,
     * bookcTypeId and isFavorite at 0 and every other string null.
     */
    public DatabaseShelfIem(int bookcId, String bookImage) {
        this.bookcId = bookcId;
        this.bookImage = bookImage;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setBookURL(String bookURL) {
        this.bookURL = bookURL;
    }

    public String getBookURL() {
        return bookURL;
    }

    public int getId() {
        return Id;
    }

    /**
     * The field is named Id with a capital letter and the parameter is id, so the bare assignment
     * still writes the field without this.
     */
    public void setId(int id) {
        Id = id;
    }

    public void setBookCate(String bookCate) {
        this.bookCate = bookCate;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setBookcId(int bookcId) {
        this.bookcId = bookcId;
    }

    public void setBookcName(String bookcName) {
        this.bookcName = bookcName;
    }

    public void setBookcTypeId(int bookcTypeId) {
        this.bookcTypeId = bookcTypeId;
    }

    public void setBookImage(String bookImage) {
        this.bookImage = bookImage;
    }

    public void setBookcSubTypeId(String bookcSubTypeId) {
        this.bookcSubTypeId = bookcSubTypeId;
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }

    public void setDownloadDate(String downloadDate) {
        this.downloadDate = downloadDate;
    }

    public int getUserId() {
        return userId;
    }

    public int getBookcId() {
        return bookcId;
    }

    public String getBookcName() {
        return bookcName;
    }

    public int getBookcTypeId() {
        return bookcTypeId;
    }

    public String getBookImage() {
        return bookImage;
    }

    public String getBookcSubTypeId() {
        return bookcSubTypeId;
    }

    public String getBookCate() {
        return bookCate;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public String getBookPath() {
        return bookPath;
    }

    public String getDownloadDate() {
        return downloadDate;
    }

}
