/*
 * One preview "data" entry; all four fields, cId and id included, are Strings, so a missing key
 * leaves null.
 */
package com.example.user.doa.Item.Preview;

public class PreviewDataItem {
    public String cId,id,imgPreview,vdoPreview;

    public String getcId() {
        return cId;
    }

    public String getId() {
        return id;
    }

    public String getImgPreview() {
        return imgPreview;
    }

    public String getVdoPreview() {
        return vdoPreview;
    }
}
