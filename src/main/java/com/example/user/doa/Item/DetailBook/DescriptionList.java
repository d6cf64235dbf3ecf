package com.example.user.doa.Item.DetailBook;

/**
 * One name/value row of "itemDescription" or "itemMarc"; the id tells which field it is.
 */
public class DescriptionList {

    public int id;

    public String name;

    public String value;

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
