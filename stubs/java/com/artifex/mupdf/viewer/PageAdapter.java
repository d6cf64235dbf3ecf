/*
 * Stand-in for PageAdapter of MuPDF's Android viewer (com.artifex.mupdf.viewer), which is not served.
 * Written from this project's callers: one view per page, the page drawn by MuPDFCore to fit the reader.
 */
package com.artifex.mupdf.viewer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class PageAdapter extends BaseAdapter {

    private final Context context;
    private final MuPDFCore core;

    public PageAdapter(Context context, MuPDFCore core) {
        this.context = context;
        this.core = core;
    }

    @Override
    public int getCount() {
        return core.countPages();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView pageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        pageView.setBackgroundColor(Color.DKGRAY);
        if (parent.getWidth() > 0 && parent.getHeight() > 0) {
            pageView.setImageBitmap(core.drawPage(position, parent.getWidth(), parent.getHeight()));
        }
        return pageView;
    }
}
