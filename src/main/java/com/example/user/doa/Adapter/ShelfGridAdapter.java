/*
 * Draws a bookshelf grid from a list of DatabaseShelfIem entries, one cell per entry, where
 * position modulo cNumber picks the cell's column. The column chooses the layout: a left, right or
 * middle piece, from a tablet or phone set picked by isTablet. Cells are recycled per view type,
 * so a reused view already has its column's layout. Every bind resets the cover, visibility,
 * favorite ribbon and type ribbon, and an entry with cId -1 takes a slot without showing a book.
 */
package com.example.user.doa.Adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.user.doa.Item.DatabaseShelfIem;
import com.example.user.doa.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ShelfGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DatabaseShelfIem> bookData;
    /**
     * Cells per row; it must be at least 1, since getItemViewType takes position modulo it and
     * zero throws ArithmeticException.
     */
    private int cNumber;

    public ShelfGridAdapter(ArrayList<DatabaseShelfIem> bookData, Context context, int c) {
        this.bookData = bookData;
        this.context = context;
        this.cNumber = c;
    }

    @Override
    public int getCount() {
        // One cell per list entry, including the -1 entries that show an empty slot.
        return bookData.size();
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
    public int getViewTypeCount() {
        // These three types match the three values getItemViewType can return: 0, 1 and 2.
        return 3;
    }

    /**
     * Left, right or middle column, so the grid reuses a cell only at a position of its own column.
     */
    @Override
    public int getItemViewType(int position) {
        // With cNumber 3, position 0 gives 0, 1 gives 2, 2 gives 1 and 3 gives 0 again. With
        // cNumber 2 no position is in the middle, and with cNumber 1 every position is 0, because
        // the first test wins.
        return position % cNumber == 0 ? 0 : position % cNumber == cNumber - 1 ? 1 : 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            // Only a fresh cell needs its column; a recycled one of the same type already has the
            // right layout.
            int column = getItemViewType(position);
            // isTablet is checked once per inflation and picks the tab or mobile set of side
            // pieces.
            if (isTablet(context)) {
                if (column == 0) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_tab_left, null);
                } else if (column == 1) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_tab_right, null);
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_tab_middle, null);
                }
            } else {
                if (column == 0) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_grid__mobile_left, null);
                } else if (column == 1) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_mobile_right, null);
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_tab_middle, null);
                }
            }
            // The four lookups run once per inflated cell, and the holder is kept in the tag for
            // reuse.
            viewHolder = new ViewHolder();
            viewHolder.imageview1 = (ImageView) convertView.findViewById(R.id.imageView_book1);
            viewHolder.imageshelf = (ImageView) convertView.findViewById(R.id.imageView_shelf);
            viewHolder.imagefavorite = (ImageView) convertView.findViewById(R.id.imageView_favorite);
            viewHolder.imageview_typebook = (ImageView) convertView.findViewById(R.id.imageView_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // A cId of -1 hides both the cover and the type ribbon for that cell; a recycled cell
        // shows them again for a book.
        if (bookData.get(position).getBookcId() == -1) {
            viewHolder.imageview1.setVisibility(View.INVISIBLE);
            viewHolder.imageview_typebook.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.imageview1.setVisibility(View.VISIBLE);
            viewHolder.imageview_typebook.setVisibility(View.VISIBLE);
        }

        // The cover is loaded even for a -1 entry, where it stays invisible; an empty URL gives
        // the default cover.
        if (bookData.get(position).getBookImage().equals("")) {
            viewHolder.imageview1.setImageResource(R.drawable.defaultcoverbook);
        } else {
            Picasso.with(context)
                    .load(bookData.get(position).getBookImage())
                    .error(R.drawable.defaultcoverbook)
                    .into(viewHolder.imageview1);
        }

        // The ribbon image is set on every bind; only its visibility depends on the entry.
        viewHolder.imagefavorite.setImageResource(R.drawable.ribbon2);

        // isFavorite 0 hides the ribbon, and any other value shows it.
        if (bookData.get(position).getIsFavorite() == 0) {
            viewHolder.imagefavorite.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.imagefavorite.setVisibility(View.VISIBLE);
        }

        // Type 1 gives ribebook, 3 ribbook, and anything else ribcd; for a -1 entry the ribbon is
        // set but stays hidden.
        if (bookData.get(position).getBookcTypeId() == 1) {
            viewHolder.imageview_typebook.setImageResource(R.drawable.ribebook);
        } else if (bookData.get(position).getBookcTypeId() == 3) {
            viewHolder.imageview_typebook.setImageResource(R.drawable.ribbook);
        } else {
            viewHolder.imageview_typebook.setImageResource(R.drawable.ribcd);
        }
        return convertView;
    }

    private class ViewHolder {
        public ImageView imageview1, imagefavorite, imageshelf, imageview_typebook;
    }

    /**
     * Screen size classes large and xlarge count as a tablet; the mask keeps only the size bits of
     * screenLayout before the compare.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
