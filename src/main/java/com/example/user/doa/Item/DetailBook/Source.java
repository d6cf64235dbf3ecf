package com.example.user.doa.Item.DetailBook;

import com.google.gson.annotations.SerializedName;

/**
 * Full-source block of a book detail with name, location, download and url strings, each read from
 * the key of that name.
 */
public class Source {

    @SerializedName("name")
    public String source_name;

    @SerializedName("location")
    public String source_location;

    @SerializedName("download")
    public String source_download;

    @SerializedName("url")
    public String source_url;

    public String getSource_name() {
        return source_name;
    }

    public String getSource_location() {
        return source_location;
    }

    public String getSource_download() {
        return source_download;
    }

    public String getSource_url() {return source_url; }

}
