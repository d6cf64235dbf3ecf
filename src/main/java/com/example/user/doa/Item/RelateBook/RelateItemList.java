/*
 * One related book from the "items" array, carrying names, category data and three image fields
 * bound under their own names.
 */
package com.example.user.doa.Item.RelateBook;

public class RelateItemList {

    public String cName, cTypeName, catName, catIds,cSubTypeName,
    imageS,imageM,imageL;

    /**
     * Numeric ids are ints, so a missing key yields 0 rather than null, and a zero id cannot be
     * told apart from an absent one.
     */
    public int cId, cTypeId, cSubTypeId;


    public String getImageS() {
        return imageS;
    }

    public int getcTypeId() {
        return cTypeId;
    }

    public String getImageM() {
        return imageM;
    }

    public String getImageL() {
        return imageL;
    }

    public String getCatName() {
        return catName;
    }

    public String getcTypeName() {
        return cTypeName;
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
