/*
 * Shows search results from a SearchItem in a list widget, one item_book_layout row per entry of
 * getDataSearch().getSearchItemLists(). getView reuses rows through a tagged ViewHolder and, on
 * each call, sets name, cover and type ribbon from the entry at that position. Covers come from
 * Picasso when a URL is present and from the bundled default otherwise.
 */
package com.example.user.doa.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.user.doa.Item.SearchBook.SearchItem;
import com.example.user.doa.R;
import com.squareup.picasso.Picasso;

public class SearchAdapter extends BaseAdapter {
    private Context context;
    private SearchItem bookData;


    public SearchAdapter(SearchItem dataItem, Context context) {
        this.bookData = dataItem;
        this.context = context;
    }

    @Override
    public int getCount() {
        // This is the live size of the result list; an empty list gives zero rows, and getView is
        // then never asked for one.
        return bookData.getDataSearch().getSearchItemLists().size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            // Only a fresh row runs the four view lookups, and they are kept in the tag for reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_book_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.imageview = (ImageView) convertView.findViewById(R.id.new_item_imageview);
            viewHolder.textview = (TextView) convertView.findViewById(R.id.new_item_textview);
            viewHolder.textview_search_amount = (TextView) convertView.findViewById(R.id.textView_search_amount);
            viewHolder.imageview_typebook = (ImageView) convertView.findViewById(R.id.imageView_type);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row gets its holder back from the tag instead of searching the layout
            // again.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The name is set on every call, so a reused row always shows the current entry's name.
        viewHolder.textview.setText(bookData.getDataSearch().getSearchItemLists().get(position).getcName());
        // An empty URL skips Picasso and shows the default cover; getImageM() must not be null.
        if (bookData.getDataSearch().getSearchItemLists().get(position).getImageM().equals("")) {
            viewHolder.imageview.setImageResource(R.drawable.defaultcoverbook);
        } else {
            // error() puts the default cover back if the download fails.
            Picasso.with(context)
                    .load(bookData.getDataSearch().getSearchItemLists().get(position).getImageM())
                    .error(R.drawable.defaultcoverbook)
                    .into(viewHolder.imageview);
        }

        // Type 1 maps to ribebook, 3 to ribbook, and every other value to ribcd.
        if (bookData.getDataSearch().getSearchItemLists().get(position).getcTypeId() == 1) {
            viewHolder.imageview_typebook.setImageResource(R.drawable.ribebook);
        } else if (bookData.getDataSearch().getSearchItemLists().get(position).getcTypeId() == 3) {
            viewHolder.imageview_typebook.setImageResource(R.drawable.ribbook);
        } else {
            viewHolder.imageview_typebook.setImageResource(R.drawable.ribcd);
        }
        return convertView;
    }

    private class ViewHolder {
        public TextView textview;
        public ImageView imageview, imageview_typebook;
        public TextView textview_search_amount;
    }
}
