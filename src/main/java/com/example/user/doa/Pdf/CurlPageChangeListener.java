/*
 * Declares callbacks for an item click by index, a bookmark check by index, and a menu request.
 */
package com.example.user.doa.Pdf;

public interface CurlPageChangeListener {
    public void onItemClick(int index);

    void onBookmarkCheck(int index);
    public void onMenuCall();
}
