/*
 * Builds the guide pager's pages from a list of GuidItem, inflating item_guide_layout for each
 * one, setting its image resource and showing a one-based page number. The inflated page is both
 * added to the container and returned as its key object, which is how isViewFromObject and
 * destroyItem find it again.
 */
package com.example.user.doa.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.user.doa.Item.GuidItem;
import com.example.user.doa.R;

import java.util.ArrayList;

/**
 * One guide page per GuidItem, showing its image and the page number.
 */
public class ViewPagerGuidAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<GuidItem> guidItems;

    public ViewPagerGuidAdapter(Context context, ArrayList<GuidItem> guidItems) {
        this.context = context;
        this.guidItems = guidItems;
    }

    @Override
    public int getCount() {
        return guidItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching, since the page is added to the container by hand below; the
        // label shows position + 1, so the page at position 0 reads 1.
        View page = LayoutInflater.from(context).inflate(R.layout.item_guide_layout, container, false);
        ((ImageView) page.findViewById(R.id.imageView_guide)).setImageResource(guidItems.get(position).getImageGuid());
        ((TextView) page.findViewById(R.id.textview_page)).setText(String.valueOf(position + 1));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
