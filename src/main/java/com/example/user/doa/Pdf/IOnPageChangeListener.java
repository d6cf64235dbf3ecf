/*
 * Declares one callback that asks the listener to show a page; SimpleAdapter passes a zero-based
 * index.
 */
package com.example.user.doa.Pdf;

public interface IOnPageChangeListener {
    void changeTo(int page);
}
