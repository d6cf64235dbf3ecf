/*
 * Holds a list of BannerItem objects behind a getter and setter; the reference is stored as passed
 * and is null until set.
 */
package com.example.user.doa.Fragment;

import com.example.user.doa.Item.Banner.BannerItem;

import java.util.List;

public class ViewPagerList {
    private List<BannerItem> viewPagerItems;

    public List<BannerItem> getViewPagerItems() {
        return viewPagerItems;
    }

    public void setViewPagerItems(List<BannerItem> viewPagerItems) {
        this.viewPagerItems = viewPagerItems;
    }
}
