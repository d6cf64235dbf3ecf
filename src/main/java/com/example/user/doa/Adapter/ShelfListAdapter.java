/*
 * Supplies rows for a list of shelf books held as DatabaseShelfIem records. getView inflates
 * item_list_layout only when no recycled row is offered, caches its child views in a ViewHolder
 * stored as the view's tag, then fills the cover, title, author, category, download date, a
 * favourite ribbon and a type badge from the record at that position. Covers come from a URL
 * through Picasso, with a bundled default cover when the URL is empty or loading fails.
 */
package com.example.user.doa.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.user.doa.Item.DatabaseShelfIem;
import com.example.user.doa.Item.ShelfItem;
import com.example.user.doa.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ShelfListAdapter extends BaseAdapter {
    /**
     * Kept as the list object passed in and read on every getCount and getView call, so changes to
     * it show only after the hosting list redraws.
     */
    private ArrayList<DatabaseShelfIem> bookData;
    private Context context;
    ShelfItem shelfItem;

    public ShelfListAdapter(ArrayList<DatabaseShelfIem> bookData, Context context) {
        this.bookData = bookData;
        this.context = context;
    }

    @Override
    public int getCount() {
        return bookData.size();
    }

    @Override
    public Object getItem(int position) {
        // No row object is exposed; row data is read straight from bookData inside getView
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null ;


        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views looked up once; otherwise the holder saved in the tag skips every findViewById
        // call.
        if (convertView == null) {
            // Inflate Layout
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_layout, null);

            viewHolder = new ViewHolder();
            viewHolder.imageview = (ImageView) convertView.findViewById(R.id.imageView_book);
            viewHolder.textview_name = (TextView) convertView.findViewById(R.id.textview_title);
            viewHolder.textview_author = (TextView) convertView.findViewById(R.id.textview_author);
            viewHolder.textview_type = (TextView) convertView.findViewById(R.id.textview_type);
            viewHolder.textview_date = (TextView) convertView.findViewById(R.id.textview_date);
            viewHolder.imagefavorite = (ImageView) convertView.findViewById(R.id.imageView_favorite);
            viewHolder.imageview_typebook = (ImageView) convertView.findViewById(R.id.imageView_type);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every field below is set on each call, defaults included, because a recycled row still
        // shows the previous record's image, texts and badges.
        if(bookData.get(position).getBookImage().equals("")){
            viewHolder.imageview.setImageResource(R.drawable.defaultcoverbook);
        }else {
            // Set Image with URL by Picasso
            Picasso.with(context).load(bookData.get(position).getBookImage())
                    .error(R.drawable.defaultcoverbook)
                    .into(viewHolder.imageview);
        }
        viewHolder.textview_name.setText(bookData.get(position).getBookcName());
        viewHolder.textview_author.setText(bookData.get(position).getBookAuthor());
        viewHolder.textview_type.setText(bookData.get(position).getBookCate());
        viewHolder.textview_date.setText(bookData.get(position).getDownloadDate());
        viewHolder.imagefavorite.setImageResource(R.drawable.ribbon2);

        // INVISIBLE rather than GONE keeps the ribbon's space, so rows line up whether or not the
        // book is a favourite; only the value 0 hides it.
        if(bookData.get(position).getIsFavorite() == 0){
            viewHolder.imagefavorite.setVisibility(View.INVISIBLE);
        }else {
            viewHolder.imagefavorite.setVisibility(View.VISIBLE);
        }

        // Type ids 1 and 3 each pick their own badge; any other id, 2 or 7 for example, falls
        // through to the ribcd badge.
        if(bookData.get(position).getBookcTypeId() == 1){
            viewHolder.imageview_typebook.setImageResource(R.drawable.ribebook);
        }else if(bookData.get(position).getBookcTypeId() == 3){
            viewHolder.imageview_typebook.setImageResource(R.drawable.ribbook);
        }else {
            viewHolder.imageview_typebook.setImageResource(R.drawable.ribcd);
        }

        return convertView;
    }


    private class ViewHolder {
        public ImageView imageview;
        public TextView textview_name;
        public TextView textview_type;
        public TextView textview_author;
        public TextView textview_date;
        public ImageView imagefavorite;
        public ImageView imageview_typebook;
    }

}
