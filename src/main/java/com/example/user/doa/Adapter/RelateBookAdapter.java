/*
 * Fills a list widget from the related-book list of a RelateBookItem, one item_book_layout row per
 * entry, showing name, cover and type ribbon. getView inflates a row only when no recycled view is
 * passed in and keeps its three views in a ViewHolder tag. Every call rewrites all three views, so
 * a reused row never shows the previous book. Covers load through Picasso, and the request is
 * cancelled when a row has no cover URL.
 */
package com.example.user.doa.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.user.doa.Item.RelateBook.RelateBookItem;
import com.example.user.doa.R;
import com.squareup.picasso.Picasso;

public class RelateBookAdapter extends BaseAdapter {
    private Context context;
    private RelateBookItem bookData;

    public RelateBookAdapter(RelateBookItem bookData, Context context) {
        this.bookData = bookData;
        this.context = context;

    }

    @Override
    public int getCount() {
        // The row count is the live size of the related list; getView indexes the same list by
        // position.
        return bookData.getRelateData().getRelateItemList().size();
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
        // With no convertView a fresh row is made; the findViewById lookups run only here and are
        // kept in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_book_layout, null);
            viewHolder = new RelateBookAdapter.ViewHolder();
            viewHolder.imageview = (ImageView) convertView.findViewById(R.id.new_item_imageview);
            viewHolder.textview = (TextView) convertView.findViewById(R.id.new_item_textview);
            viewHolder.imageview_typebook = (ImageView)convertView.findViewById(R.id.imageView_type);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row gives back the holder that was tagged when it was first inflated.
            viewHolder = (RelateBookAdapter.ViewHolder) convertView.getTag();
        }

        // A reused row gets an empty name when the book has none. getcName() must not be null.
        if (!(bookData.getRelateData().getRelateItemList().get(position).getcName().equals(""))) {
            viewHolder.textview.setText(bookData.getRelateData().getRelateItemList().get(position).getcName());
        } else {
            viewHolder.textview.setText("");
        }

        if (!(bookData.getRelateData().getRelateItemList().get(position).getImageM().equals(""))) {
            // The default cover is set first; Picasso then loads the URL into the same view and
            // shows the default again if the load fails.
            viewHolder.imageview.setImageResource(R.drawable.defaultcoverbook);
            Picasso.with(context)
                    .load(bookData.getRelateData().getRelateItemList().get(position).getImageM())
                    .error(R.drawable.defaultcoverbook)
                    .into(viewHolder.imageview);
        } else {
            // a reused row may still be loading the cover of the book it showed before
            Picasso.with(context).cancelRequest(viewHolder.imageview);
            viewHolder.imageview.setImageResource(R.drawable.defaultcoverbook);
        }

        // Type 1 shows ribebook, 3 ribbook, and any other value ribcd; the ribbon is set again on
        // each bind, so it is never left over from a reused row.
        if (bookData.getRelateData().getRelateItemList().get(position).getcTypeId()==1){
            viewHolder.imageview_typebook.setImageResource(R.drawable.ribebook);
        }else if (bookData.getRelateData().getRelateItemList().get(position).getcTypeId() == 3){
            viewHolder.imageview_typebook.setImageResource(R.drawable.ribbook);
        }else{
            viewHolder.imageview_typebook.setImageResource(R.drawable.ribcd);
        }
        return convertView;

    }

    /**
     * Holds the three lookups of one row, so getView does not search the layout again when the row
     * is reused.
     */
    private class ViewHolder {
        public TextView textview;
        public ImageView imageview;
        public  ImageView imageview_typebook;
    }
}
