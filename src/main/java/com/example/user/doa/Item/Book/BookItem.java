/*
 * Read-only record for one book entry in a listing, holding ids and names for its type, subtype
 * and category plus three image strings. There are no setters, so Gson fills these private fields
 * by reflection.
 */
package com.example.user.doa.Item.Book;

public class BookItem {

    private int cId;

    private int cTypeId;

    private String cTypeName;

    private int cSubTypeId;

    private String cSubTypeName;

    private String cName;

    private String imageS;

    private String imageM;

    private String imageL;

    /**
     * Kept as a String, unlike the int ids above, so it is returned exactly as received.
     */
    private String catIds;

    private String catName;

    public String getcTypeName() {
        return cTypeName;
    }

    public String getImageM() {
        return imageM;
    }

    public String getImageS() {
        return imageS;
    }

    public String getImageL() {
        return imageL;
    }

    public int getcTypeId() {
        return cTypeId;
    }

    public String getCatName() {
        return catName;
    }

    public String getcName() {
        return cName;
    }

    public String getcSubTypeName() {
        return cSubTypeName;
    }

    public String getCatIds() {
        return catIds;
    }

    public int getcId() {
        return cId;
    }

    public int getcSubTypeId() {
        return cSubTypeId;
    }


}
