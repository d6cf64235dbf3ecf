/*
 * Response wrapper for contact settings: a message, an int code, and the ContactItemList entries
 * read from key data.
 */
package com.example.user.doa.Item.Contact;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ContactItem {

    public String responseMessage;
    /**
     * Int here, whereas ListBookItem keeps its response code as a String.
     */
    public int responseCode;

    @SerializedName("data")//to get result of data
    public ArrayList<ContactItemList> contactItemList;

    public String getResponseMessage() {
        return responseMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public ArrayList<ContactItemList> getContactItemList() {
        return contactItemList;
    }
}
