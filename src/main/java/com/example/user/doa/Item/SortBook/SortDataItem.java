/*
 * One book from a sorted listing, with ids, names, category data and three image fields, exposed
 * only through getters.
 */
package com.example.user.doa.Item.SortBook;

public class SortDataItem {
    /**
     * Fields are private with no setters, so values arrive only through Gson, which assigns
     * private fields by reflection; an instance built with new keeps 0 and null.
     */
    private int cId, cTypeId,cSubTypeId;

    private String cName,imageM,imageL, catName,
            cSubTypeName,imageS,cTypeName,catIds;

    public int getcSubTypeId() {
        return cSubTypeId;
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

}
