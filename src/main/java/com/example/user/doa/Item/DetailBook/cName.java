/*
 * Name–value holder mapping keys name and value onto cName_ fields; ContentList uses cName as both
 * a field name and this type.
 */
package com.example.user.doa.Item.DetailBook;

import com.google.gson.annotations.SerializedName;

public class cName {

    @SerializedName("name")
    public String cName_name;

    @SerializedName("value")
    public String cName_value;

    public String getcName_name() {
        return cName_name;
    }

    public String getcName_value() {
        return cName_value;
    }
}
