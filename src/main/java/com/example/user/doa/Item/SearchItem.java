/*
 * Pairs a search text with an image string. Both are set once in the constructor and read through
 * two getters, and there are no setters.
 */
package com.example.user.doa.Item;

public class SearchItem {

    private String search_text;
    private String search_image;

    public SearchItem(String search_text, String search_image) {
        this.search_text = search_text;
        this.search_image = search_image;
    }

    public String getSearch_text() {
        return search_text;
    }

    public String getSearch_image() {
        return search_image;
    }
}
