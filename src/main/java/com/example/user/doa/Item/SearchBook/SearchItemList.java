/*
 * One search hit: int ids for the book, its type and subtype, plus name, category and the imageM
 * field; unlike the related and sorted items it carries a single catId rather than catIds.
 */
package com.example.user.doa.Item.SearchBook;

public class SearchItemList {

    public int cId, cTypeId,cSubTypeId;
    public String cName, catId, catName, imageM;


    public int getcSubTypeId() {
        return cSubTypeId;
    }

    public String getImageM() {
        return imageM;
    }

    public int getcTypeId() {
        return cTypeId;
    }

    public int getcId() {
        return cId;
    }

    public String getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    public String getcName() {
        return cName;
    }
}
