/*
 * Banner record with public string fields and a plain getter and setter for each. No
 * SerializedName annotations are present, so a Gson read would match these names exactly. Every
 * value, including the ids and the url, is a String, and no method parses or checks it.
 */
package com.example.user.doa.Item.Banner;

public class BannerDataItem {
    public String bannerId;
    public String cIds;
    /**
     * imageL, imageM and imageS are three independent strings, and none of the getters substitutes
     * one for another when it is null.
     */
    public String imageL;
    public String imageM;
    /**
     * The ratio id and ratio name are stored separately, and nothing keeps the pair consistent.
     */
    public String imageRatioId;
    public String imageRatioName;
    public String imageS;
    public String url;

    public String getImageS() {
        return imageS;
    }

    public void setImageS(String imageS) {
        this.imageS = imageS;
    }

    public String getImageL() {
        return imageL;
    }

    public void setImageL(String imageL) {
        this.imageL = imageL;
    }

    public String getImageM() {
        return imageM;
    }

    public void setImageM(String imageM) {
        this.imageM = imageM;
    }

    public String getImageRatioName() {
        return imageRatioName;
    }

    public void setImageRatioName(String imageRatioName) {
        this.imageRatioName = imageRatioName;
    }

    /**
     * The accessor is named with a lowercase c after "get" to match the field cIds.
     */
    public String getcIds() {
        return cIds;
    }

    public void setcIds(String cIds) {
        this.cIds = cIds;
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getImageRatioId() {
        return imageRatioId;
    }

    public void setImageRatioId(String imageRatioId) {
        this.imageRatioId = imageRatioId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
