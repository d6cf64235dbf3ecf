/*
 * Holds one row with a title, a date, a text_bath string and an int image value. The constructor
 * sets all four values and each has its own setter. The date and text_bath are kept as plain
 * strings, so this class does no parsing or arithmetic on them.
 */
package com.example.user.doa.Item;

public class TransectionItem {
    private String text_title;
    private String text_date;
    /**
     * Stored as a String, so any numeric sum or formatting has to convert it in the caller.
     */
    private String  text_bath;
    private int image_book;

    /**
     * All four values are required here; there is no partial or empty constructor.
     */
    public TransectionItem(String text_title, String text_date, String text_bath, int image_book) {
        this.text_title = text_title;
        this.text_date = text_date;
        this.text_bath = text_bath;
        this.image_book = image_book;
    }

    public String getText_title() {
        return text_title;
    }

    public void setText_title(String text_title) {
        this.text_title = text_title;
    }

    public String getText_date() {
        return text_date;
    }

    public void setText_date(String text_date) {
        this.text_date = text_date;
    }

    public String getText_bath() {
        return text_bath;
    }

    public void setText_bath(String text_bath) {
        this.text_bath = text_bath;
    }

    public int getImage_book() {
        return image_book;
    }

    public void setImage_book(int image_book) {
        this.image_book = image_book;
    }
}
