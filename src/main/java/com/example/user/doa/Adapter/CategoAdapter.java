package com.example.user.doa.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.user.doa.Item.Catego.CategoryItem;
import com.example.user.doa.R;

import java.util.ArrayList;

/**
 * One grid cell per category, in list order, showing its name. The category screens map a tapped
 * position back to the same list. The context is used only when a cell is drawn: CategoFragment
 * builds this adapter in a reply that may come after it has left its activity.
 */
public class CategoAdapter extends BaseAdapter {
    private ArrayList<CategoryItem> categoryItems;
    private Context context;

    public CategoAdapter(ArrayList<CategoryItem> categoryItems, Context context) {
        this.categoryItems = categoryItems;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.categoryItems.size();
    }

    @Override
    public Object getItem(int position) {
        return this.categoryItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_catego_layout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.textview_catego)).setText(this.categoryItems.get(position).getCatName());
        return convertView;
    }
}
