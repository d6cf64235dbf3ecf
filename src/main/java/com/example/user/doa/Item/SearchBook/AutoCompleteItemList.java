/*
 * Plain holder for one log entry: an int logId plus createDate and message strings, bound by field
 * name.
 */
package com.example.user.doa.Item.SearchBook;

public class AutoCompleteItemList {
    public int logId;

    public String createDate, message;


    public String getCreateDate() {
        return createDate;
    }

    public String getMessage() {
        return message;
    }

    public int getLogId() {
        return logId;
    }
}
