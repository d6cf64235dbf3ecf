/*
 * Type entry of a book detail, mapping name, value and ids onto cType_ fields, plus cSubTypeId
 * under its own name.
 */
package com.example.user.doa.Item.DetailBook;

import com.google.gson.annotations.SerializedName;

public class CType {

    @SerializedName("name")
    public String cType_name;

    @SerializedName("value")
    public String cType_value;

    @SerializedName("ids")
    public int cType_ids;

    /**
     * Has no annotation, so the JSON key must be exactly cSubTypeId; it is a String, unlike
     * cType_ids.
     */
    public String cSubTypeId;

    public String getcSubTypeId() {
        return cSubTypeId;
    }

    public String getcType_value() {
        return cType_value;
    }

    public int getcType_ids() {
        return cType_ids;
    }

    public String getcType_name() {
        return cType_name;
    }
}
