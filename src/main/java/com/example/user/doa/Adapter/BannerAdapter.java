/*
 * Turns the banner replies held in a ViewPagerList into pager pages, one ImageView per banner
 * entry. The constructor flattens every reply's data list into one list, in reply order, so the
 * page count is the total number of banner entries. Each page loads that entry's large image with
 * Picasso, or shows the default cover.
 */
package com.example.user.doa.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.user.doa.Fragment.ViewPagerList;
import com.example.user.doa.Item.Banner.BannerDataItem;
import com.example.user.doa.Item.Banner.BannerItem;
import com.example.user.doa.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One page per banner of the banner replies held in the ViewPagerList, showing its large image.
 */
public class BannerAdapter extends PagerAdapter {
    /**
     * Flattened entries, so pager position n is entry n of this list; a ViewPagerList with one
     * reply of five entries gives five pages.
     */
    private ArrayList<BannerDataItem> banners = new ArrayList<>();
    private Context context;

    public BannerAdapter(Context context, ViewPagerList viewPagerList) {
        this.context = context;
        for (BannerItem bannerItem : viewPagerList.getViewPagerItems()) {
            banners.addAll(bannerItem.getBannerDataItems());
        }
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // An empty image address shows the default cover directly instead of handing Picasso an
        // empty path; a load that fails ends on the same cover through error().
        if (banners.get(position).getImageL().equals("")) {
            imageView.setImageResource(R.drawable.defaultcoverbook);
        } else {
            Picasso.with(context)
                    .load(banners.get(position).getImageL())
                    .error(R.drawable.defaultcoverbook)
                    .into(imageView);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
