/*
 * Shelf row model with up to four int image slots and four text fields. The overloaded
 * constructors fill the image slots in order from the first. Any slot left unfilled stays 0, and
 * text fields left unset stay null, until the setters change them.
 */
package com.example.user.doa.Item;

public class ShelfItem {

    private int image_book1;
    private int image_book2;
    private int image_book3;
    private int image_book4;
    /**
     * Only the five-argument constructor or the setters assign these; every image-only constructor
     * leaves all four null.
     */
    private String text_name, text_author, text_type, text_date;

    /**
     * Everything starts at its default value, 0 for the images and null for the texts.
     */
    public ShelfItem() {
    }

    /**
     * Sets the first image and all four texts; image_book2 to image_book4 stay 0.
     */
    public ShelfItem(int image_book1, String text_name, String text_author, String text_type, String text_date) {
        this.image_book1 = image_book1;
        this.text_name = text_name;
        this.text_author = text_author;
        this.text_type = text_type;
        this.text_date = text_date;
    }

    /**
     * Two images: slots one and two. new ShelfItem(a, b) leaves slots three and four at 0, which
     * looks the same as passing 0 explicitly.
     */
    public ShelfItem(int image_book1, int image_book2) {
        this.image_book1 = image_book1;
        this.image_book2 = image_book2;
    }

    /**
     * One image only; slots two to four read 0.
     */
    public ShelfItem(int image_book1) {
        this.image_book1 = image_book1;
    }

    /**
     * Fills all four slots, and the text fields stay null.
     */
    public ShelfItem(int image_book1, int image_book2, int image_book3, int image_book4) {
        this.image_book1 = image_book1;
        this.image_book2 = image_book2;
        this.image_book3 = image_book3;
        this.image_book4 = image_book4;
    }

    /**
     * Three slots are filled and image_book4 stays 0.
     */
    public ShelfItem(int image_book1, int image_book2, int image_book3) {
        this.image_book1 = image_book1;
        this.image_book2 = image_book2;
        this.image_book3 = image_book3;
    }

    public int getImage_book2() {
        return image_book2;
    }

    public void setImage_book2(int image_book2) {
        this.image_book2 = image_book2;
    }

    public int getImage_book3() {
        return image_book3;
    }

    public void setImage_book3(int image_book3) {
        this.image_book3 = image_book3;
    }

    public int getImage_book4() {
        return image_book4;
    }

    public void setImage_book4(int image_book4) {
        this.image_book4 = image_book4;
    }

    public int getImage_book1() {
        return image_book1;
    }

    public void setImage_book1(int image_book1) {
        this.image_book1 = image_book1;
    }

    public String getText_name() {
        return text_name;
    }

    public void setText_name(String text_name) {
        this.text_name = text_name;
    }

    public String getText_author() {
        return text_author;
    }

    public void setText_author(String text_author) {
        this.text_author = text_author;
    }

    public String getText_type() {
        return text_type;
    }

    public void setText_type(String text_type) {
        this.text_type = text_type;
    }

    public String getText_date() {
        return text_date;
    }

    public void setText_date(String text_date) {
        this.text_date = text_date;
    }
}
