/*
 * Pairs a message string with an int status, both set by the constructor.
 */
package com.example.user.doa.Item.SearchBook;

public class AutoNewItem {
    public String newmessage;
    public int status;

    public AutoNewItem(String newmessage, int status) {
        this.newmessage = newmessage;
        this.status = status;
    }

    public String getNewmessage() {
        return newmessage;
    }

    /**
     * Returns the message itself, so string conversion shows only the text, or null if newmessage
     * is null.
     */
    @Override
    public String toString() {
        return newmessage;
    }

    public int getStatus() {
        return status;
    }
}
