/*
 * One entry of the download-history "items" array, bound by Gson from JSON keys that match the
 * field names exactly.
 */
package com.example.user.doa.Item.DownloadDetail;

public class DownloadList {

    public String downloadDate;
    public String cName;
    public String catName;
    public String imageS,catIds;
    /**
     * Ints default to 0 when the JSON omits cId or cTypeId, while the String fields stay null.
     */
    public int cId,cTypeId;

    public int getcTypeId() {
        return cTypeId;
    }

    public String getDownloadDate() {
        return downloadDate;
    }

    public String getcName() {
        return cName;
    }

    public String getCatName() {
        return catName;
    }

    public String getImageS() {
        return imageS;
    }

    public String getCatIds() {
        return catIds;
    }

    public int getcId() {
        return cId;
    }
}
