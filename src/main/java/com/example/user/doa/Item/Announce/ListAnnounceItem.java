/*
 * Gson target for a page of announcements: the items array fills announceItemList, and the other
 * public fields are matched by their own names under Gson's default naming. Some fields have
 * setters and some do not, and any field can also be written directly because all are public.
 */
package com.example.user.doa.Item.Announce;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ListAnnounceItem {
    /**
     * Primitive ints read 0 when their key is missing, so a 0 here cannot be told apart from an
     * absent value.
     */
    public int perpage;

    public int length;

    /**
     * Null, not empty, when the response has no items key, so iterating getAnnounceItemList
     * without a check can throw.
     */
    @SerializedName("items")
    public ArrayList<AnnounceItem> announceItemList;

    public String description;

    public String topic;

    public int pushNewsId;

    public String title;

    public String createDate;

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getPerpage() {
        return perpage;
    }

    public void setPerpage(int perpage) {
        this.perpage = perpage;
    }

    public ArrayList<AnnounceItem> getAnnounceItemList() {
        return announceItemList;
    }

    public void setAnnounceItemList(ArrayList<AnnounceItem> announceItemList) {
        this.announceItemList = announceItemList;
    }

    /**
     * Declared after the accessors but mapped by Gson in the same way as the other fields.
     */
    public String catIds;

    public String getDescription() {
        return description;
    }

    public String getTopic() {
        return topic;
    }

    public int getPushNewsId() {
        return pushNewsId;
    }

    public String getTitle() {
        return title;
    }

    public String getCatIds() {
        return catIds;
    }

    public String getCreateDate() {
        return createDate;
    }
}
