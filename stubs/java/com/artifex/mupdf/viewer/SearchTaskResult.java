/*
 * Stand-in for SearchTaskResult of MuPDF's Android viewer (com.artifex.mupdf.viewer), which is not served.
 * Written from this project's callers: the page of the last hit, kept for the next search.
 */
package com.artifex.mupdf.viewer;

public class SearchTaskResult {

    private static SearchTaskResult current;

    public final int pageNumber;

    public SearchTaskResult(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public static SearchTaskResult get() {
        return current;
    }

    public static void set(SearchTaskResult result) {
        current = result;
    }
}
