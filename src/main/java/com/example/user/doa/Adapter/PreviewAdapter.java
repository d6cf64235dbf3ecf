/*
 * Gives a pager one page per preview image of a book, reading the PreviewItem's data list on every
 * call instead of keeping a count, so pages follow that list as it stands. Each page is a fresh
 * ImageView that is added to the container and also returned as the page's key object, which
 * destroyItem removes again.
 */
package com.example.user.doa.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.user.doa.Item.Preview.PreviewDataItem;
import com.example.user.doa.Item.Preview.PreviewItem;
import com.example.user.doa.R;
import com.squareup.picasso.Picasso;

/**
 * One pager page per preview image of a book.
 */
public class PreviewAdapter extends PagerAdapter {
    private Context context;
    private PreviewItem previewItem;

    public PreviewAdapter(Context context, PreviewItem previewItem) {
        this.context = context;
        this.previewItem = previewItem;
    }

    @Override
    public int getCount() {
        return previewItem.getPreviewDataItems().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        PreviewDataItem page = previewItem.getPreviewDataItems().get(position);
        // An empty preview address shows the default cover without a network load; a failed
        // Picasso load falls back to the same picture.
        if (page.getImgPreview().equals("")) {
            imageView.setImageResource(R.drawable.defaultcoverbook);
        } else {
            Picasso.with(context).load(page.getImgPreview()).error(R.drawable.defaultcoverbook).into(imageView);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
