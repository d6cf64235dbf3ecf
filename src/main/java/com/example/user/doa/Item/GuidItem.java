/*
 * Wraps a single int image value that is passed in at construction and can later be replaced
 * through the setter.
 */
package com.example.user.doa.Item;

public class GuidItem {
    private int imageGuid;

    public int getImageGuid() {
        return imageGuid;
    }

    public void setImageGuid(int imageGuid) {
        this.imageGuid = imageGuid;
    }

    public GuidItem(int imageGuid) {
        this.imageGuid = imageGuid;
    }
}
