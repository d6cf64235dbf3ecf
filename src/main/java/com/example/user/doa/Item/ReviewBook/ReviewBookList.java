/*
 * One review from the "items" array, with the reviewer's identity, rating, text, creation time and
 * ip.
 */
package com.example.user.doa.Item.ReviewBook;

public class ReviewBookList {

    /**
     * All fields, rating included, are Strings, so a numeric rating must be parsed before use;
     * keys absent from the JSON leave null.
     */
    public String rating, userRoleId, username,
            userCode, description, userId,
            createDate, ip, userRoleName;

    public String getRating() {
        return rating;
    }

    public String getUserRoleName() {
        return userRoleName;
    }

    public String getUserRoleId() {
        return userRoleId;
    }

    public String getUsername() {
        return username;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getDescription() {
        return description;
    }

    public String getUserId() {
        return userId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getIp() {
        return ip;
    }
}
