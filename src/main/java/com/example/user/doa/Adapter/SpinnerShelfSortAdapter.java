package com.example.user.doa.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.user.doa.Item.Spinner.SpinnerItem;

import java.util.ArrayList;

/**
 * Rows of the shelf's sort dialog: one row per SpinnerItem, in list order, showing its label.
 */
public class SpinnerShelfSortAdapter extends BaseAdapter {
    private ArrayList<SpinnerItem> items;
    private Context context;

    public SpinnerShelfSortAdapter(ArrayList<SpinnerItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(items.get(position).getSpinner_item());
        return convertView;
    }
}
