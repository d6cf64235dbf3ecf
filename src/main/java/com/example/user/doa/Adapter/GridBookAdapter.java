/*
 * Shows books in a grid, each cell with a cover, name and type ribbon. setData swaps in a new
 * list. getView reuses cells through a ViewHolder, loads covers with Picasso and picks the ribbon
 * drawable from the type id.
 */
package com.example.user.doa.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.user.doa.Item.Book.BookItem;
import com.example.user.doa.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GridBookAdapter extends BaseAdapter {
    private ArrayList<BookItem> bookData;
    private Context context;

    /**
     * Replaces the backing list without notifying the grid; the caller has to call
     * notifyDataSetChanged for the cells to redraw.
     */
    public void setData(ArrayList<BookItem> bookItems) {
        this.bookData = bookItems;
    }

    public GridBookAdapter(ArrayList<BookItem> bookItems, Context context) {
        this.bookData = bookItems;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.bookData.size();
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
        ViewHolder mViewHolder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            convertView = inflater.inflate(R.layout.item_book_layout, null);
            mViewHolder = new ViewHolder();
            mViewHolder.imageview = (ImageView) convertView.findViewById(R.id.new_item_imageview);
            mViewHolder.textview = (TextView) convertView.findViewById(R.id.new_item_textview);
            mViewHolder.imageview_typebook = (ImageView) convertView.findViewById(R.id.imageView_type);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // The name is set on every bind, so a reused cell never keeps the previous book's name.
        mViewHolder.textview.setText(this.bookData.get(position).getcName());
        if (this.bookData.get(position).getImageM().equals("")) {
            // a recycled row may still wait for the cover of the book it showed before
            Picasso.with(this.context).cancelRequest(mViewHolder.imageview);
            mViewHolder.imageview.setImageResource(R.drawable.defaultcoverbook);
        } else {
            // Picasso loads asynchronously and, for a reused view, replaces any request still
            // pending for it; a failed load shows the default cover.
            Picasso.with(this.context).
                    load(this.bookData.get(position).getImageM()).
                    error(R.drawable.defaultcoverbook).
                    into(mViewHolder.imageview);
        }

        // Same mapping as the download list: type id 1 gives ribebook, 3 gives ribbook, and any
        // other id gives ribcd.
        if (this.bookData.get(position).getcTypeId() == 1) {
            mViewHolder.imageview_typebook.setImageResource(R.drawable.ribebook);
        } else if (this.bookData.get(position).getcTypeId() == 3) {
            mViewHolder.imageview_typebook.setImageResource(R.drawable.ribbook);
        } else {
            mViewHolder.imageview_typebook.setImageResource(R.drawable.ribcd);
        }

        return convertView;
    }

    private class ViewHolder {
        public ImageView imageview, imageview_typebook;
        public TextView textview;
    }

}
