/*
 * One name–value pair, both Strings, mapped by field name.
 */
package com.example.user.doa.Item.DetailBook;

public class OtherListItem {

    public String name;
    public String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
