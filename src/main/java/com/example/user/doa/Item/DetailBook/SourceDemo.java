/*
 * Demo-source block of a book detail with name, location and url strings; unlike Source it has no
 * download key.
 */
package com.example.user.doa.Item.DetailBook;

import com.google.gson.annotations.SerializedName;

public class SourceDemo {

    @SerializedName("name")
    public String sourceDemo_name;

    @SerializedName("location")
    public String sourceDemo_location;

    @SerializedName("url")
    public String sourceDemo_url;

    public String getSourceDemo_location() {
        return sourceDemo_location;
    }

    public String getSourceDemo_name() {
        return sourceDemo_name;
    }


    public String getSourceDemo_url() {
        return sourceDemo_url;
    }
}
