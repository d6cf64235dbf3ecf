/*
 * Response holder with a code, a message and a data payload, all kept as strings and exposed
 * through getters only, so the public fields are written directly.
 */
package com.example.user.doa.Item;

public class CommentItem {

    public String responseCode;

    public String responseMessage;

    public String data;

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getData() {
        return data;
    }
}
