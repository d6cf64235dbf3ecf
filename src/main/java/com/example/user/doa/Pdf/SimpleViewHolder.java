/*
 * Holds the page image and label views of one thumbnail row, looking both up once when the holder
 * is made, so binding code can set them without searching the row again.
 */
package com.example.user.doa.Pdf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.user.doa.R;

/**
 * One page thumbnail with its label, from view_item_so_simple or view_item_so_simple_grid.
 */
public class SimpleViewHolder extends RecyclerView.ViewHolder {
    ImageView imageView;
    TextView textView;

    public SimpleViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.imageView_page);
        textView = (TextView) itemView.findViewById(R.id.textView_page);
    }
}
