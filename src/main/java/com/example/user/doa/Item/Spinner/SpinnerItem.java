/*
 * Models one spinner entry as four strings. Gson fills each string from the JSON member whose
 * digit-string key is given in the field's annotation, and each field has a getter and setter.
 */
package com.example.user.doa.Item.Spinner;

import com.google.gson.annotations.SerializedName;

public class SpinnerItem {
    @SerializedName("0")
    private String spinner_item;
    @SerializedName("4")
    private String spinner_id;

    public String getSpinner_id() {
        return spinner_id;
    }

    public void setSpinner_id(String spinner_id) {
        this.spinner_id = spinner_id;
    }

    public String getSpinner_top() {
        return spinner_top;
    }

    public void setSpinner_top(String spinner_top) {
        this.spinner_top = spinner_top;
    }

    public String getSpinner_date() {
        return spinner_date;
    }

    public void setSpinner_date(String spinner_date) {
        this.spinner_date = spinner_date;
    }

    @SerializedName("6")
    private String spinner_top;
    @SerializedName("5")
    private String spinner_date;

    /**
     * Sets only the item text. The id, top and date stay null unless a setter fills them or Gson
     * does.
     */
    public SpinnerItem(String spinner_item) {
        this.spinner_item = spinner_item;
    }

    public String getSpinner_item() {
        return spinner_item;
    }

    public void setSpinner_item(String spinner_item) {
        this.spinner_item = spinner_item;
    }

}
