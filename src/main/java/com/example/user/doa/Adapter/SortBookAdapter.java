/*
 * Fills a list of books from a SortItem response, reading the rows from its nested sortdata item
 * list on every call. getView reuses recycled rows through a ViewHolder kept in the view tag, then
 * sets the title, a cover loaded by Picasso with a default fallback, and a badge chosen by type
 * id.
 */
package com.example.user.doa.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.user.doa.Item.SortBook.SortItem;
import com.example.user.doa.R;
import com.squareup.picasso.Picasso;

public class SortBookAdapter extends BaseAdapter {
    private SortItem bookData;
    private Context context;

    public SortBookAdapter(SortItem bookData, Context context) {
        this.bookData = bookData;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The nested list is read afresh here and in getView, so both see the same rows as long as
        // it does not change between the two calls.
        return bookData.getSortdata().getSortDataItems().size();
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null ;

        // Inflation and view lookups happen only for a new row; a recycled row gets its views back
        // from the tag.
        if (convertView == null) {
            // Inflate Layout
            convertView = LayoutInflater.from(context).inflate(R.layout.item_book_layout, null);

            viewHolder = new ViewHolder();
            viewHolder.imageview = (ImageView) convertView.findViewById(R.id.new_item_imageview);
            viewHolder.textview = (TextView) convertView.findViewById(R.id.new_item_textview);
            viewHolder.imageview_typebook = (ImageView) convertView.findViewById(R.id.imageView_type);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.textview.setText(bookData.getSortdata().getSortDataItems().get(position).getcName());

        // An empty image string shows the bundled cover directly; a non-empty one is loaded by
        // Picasso, which falls back to the same cover on error.
        if(bookData.getSortdata().getSortDataItems().get(position).getImageS().equals("")){
            viewHolder.imageview.setImageResource(R.drawable.defaultcoverbook);
        }else {
            // Set Image with URL by Picasso
            Picasso.with(context).load(bookData.getSortdata().getSortDataItems().get(position).getImageS())
                    .error(R.drawable.defaultcoverbook).into(viewHolder.imageview);
        }

        // Badge choice: ids 1 and 3 have their own drawables, and any other id uses ribcd.
        if(bookData.getSortdata().getSortDataItems().get(position).getcTypeId() == 1){
            viewHolder.imageview_typebook.setImageResource(R.drawable.ribebook);
        }else if(bookData.getSortdata().getSortDataItems().get(position).getcTypeId() == 3){
            viewHolder.imageview_typebook.setImageResource(R.drawable.ribbook);
        }else {
            viewHolder.imageview_typebook.setImageResource(R.drawable.ribcd);
        }

        return convertView;
    }


    private class ViewHolder {
        public ImageView imageview;
        public TextView textview;
        public ImageView imageview_typebook;

    }
}
