/*
 * Plain Gson holder that pairs an int id with a name.
 */
package com.example.user.doa.Item.Book;

public class ContentType {

    public int id;
    public String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
