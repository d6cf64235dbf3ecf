/*
 * Holds a list of BannerItem objects for a view pager.
 */
package com.example.user.doa.widgets;

import com.example.user.doa.Item.Banner.BannerItem;

import java.util.List;

public class ViewPagerList {

    /**
     * Null until set; the setter stores the given reference without copying it.
     */
    private List<BannerItem> viewPagerItems;

    public List<BannerItem> getViewPagerItems() {
        return viewPagerItems;
    }

    public void setViewPagerItems(List<BannerItem> viewPagerItems) {
        this.viewPagerItems = viewPagerItems;
    }
}
