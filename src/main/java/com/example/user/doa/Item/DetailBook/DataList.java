/*
 * Detail response body: the ContentList from key content, a c_id string, an image string, and two
 * DescriptionList arrays from keys itemDescription and itemMarc. Unlike most holders here it also
 * has setters, so code running after parsing can replace any part.
 */
package com.example.user.doa.Item.DetailBook;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DataList {

    @SerializedName("content")
    public ContentList contentList;

    /**
     * Maps by its own name, so the JSON key must be exactly c_id.
     */
    public String c_id;

    public String getImageL() {
        return imageL;
    }

    public void setImageL(String imageL) {
        this.imageL = imageL;
    }

    public String imageL;

    @SerializedName("itemDescription")
    public ArrayList<DescriptionList>
            descriptionList;

    /**
     * Uses the same DescriptionList element type as itemDescription, so both arrays share one
     * shape.
     */
    @SerializedName("itemMarc")
    public ArrayList<DescriptionList> itemMarc;

    public ContentList getContentList() {
        return contentList;
    }

    public void setContentList(ContentList contentList) {
        this.contentList = contentList;
    }

    public ArrayList<DescriptionList> getItemMarc() {
        return itemMarc;
    }

    public void setItemMarc(ArrayList<DescriptionList> itemMarc) {
        this.itemMarc = itemMarc;
    }

    public ArrayList<DescriptionList> getDescriptionList() {
        return descriptionList;
    }

    public void setDescriptionList(ArrayList<DescriptionList> descriptionList) {
        this.descriptionList = descriptionList;
    }

    public String getC_id() {
        return c_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }
}
