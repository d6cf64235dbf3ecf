/*
 * Flat Gson model for one category record: ids, name, image strings, parent links, ordering and
 * level, counters, a status, and creator and updater stamps. Each JSON key maps to the field of
 * the same name, so renaming a field breaks that mapping. Keys missing from the response leave
 * ints at 0 and Strings null.
 */
package com.example.user.doa.Item.Catego;

public class CategoryItem {


    public int catId	;
    public int cTypeId	;
    public String catName	;
    public String imageS	;
    public String imageM;
    public String imageL	;
    /**
     * An int, so an absent parent reads as 0, the same as any other missing int.
     */
    public int catParentId	;
    public int orderIndex	;
    public int level	;
    /**
     * Parent names and ids arrive as single Strings, not lists; this class does no splitting.
     */
    public String parentCatNames;
    public String parentCatIds	;
    public String flgTail	;
    public int cntView	;
    public int cntContent	;
    public int statusId	;
    public int createBy	;
    /**
     * Dates are kept as the received strings; nothing here parses them.
     */
    public String createDate	;
    public int updateBy	;
    public String updateDate	;



    public String getImageL() {
        return imageL;
    }

    public String getImageS() {
        return imageS;
    }

    public String getImageM() {
        return imageM;
    }

    public String getParentCatIds() {
        return parentCatIds;
    }

    public String getParentCatNames() {
        return parentCatNames;
    }

    public int getCntView() {
        return cntView;
    }

    public int getCatId() {
        return catId;
    }

    public int getcTypeId() {
        return cTypeId;
    }

    public String getCatName() {
        return catName;
    }

    public int getCatParentId() {
        return catParentId;
    }



    public int getCntContent() {
        return cntContent;
    }



    public int getCreateBy() {
        return createBy;
    }



    public String getCreateDate() {
        return createDate;
    }

    public String getFlgTail() {
        return flgTail;
    }


    public int getLevel() {
        return level;
    }


    public int getOrderIndex() {
        return orderIndex;
    }



    public int getStatusId() {
        return statusId;
    }

    public int getUpdateBy() {
        return updateBy;
    }


    public String getUpdateDate() {
        return updateDate;
    }

}
