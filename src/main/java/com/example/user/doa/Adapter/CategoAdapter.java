package com.example.user.doa.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.user.doa.Item.Catego.CategoryItem;
import com.example.user.doa.R;

import java.util.ArrayList;

/**
 * One grid cell per category, in list order, showing its name. The category screens map a tapped
 * position back to the same list.
 */
public class CategoAdapter extends ArrayAdapter<CategoryItem> {

    public CategoAdapter(ArrayList<CategoryItem> categoryItems, Context context) {
        super(context, R.layout.item_catego_layout, R.id.textview_catego, categoryItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textview = (TextView) super.getView(position, convertView, parent);
        textview.setText(getItem(position).getCatName());
        return textview;
    }
}
