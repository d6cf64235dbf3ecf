package com.example.user.doa.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.user.doa.Item.Spinner.SpinnerItem;
import com.example.user.doa.R;

import java.util.ArrayList;

/**
 * Rows of the type dialog, one per SpinnerItem in list order, since the dialogs turn the clicked
 * index into the type id.
 */
public class SpinnerCategoTypeAdaper extends ArrayAdapter<SpinnerItem> {

    public SpinnerCategoTypeAdaper(ArrayList<SpinnerItem> spinnerItems, Context context) {
        super(context, R.layout.item_spinner, R.id.textView_item, spinnerItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textview = (TextView) super.getView(position, convertView, parent);
        textview.setText(getItem(position).getSpinner_item());
        return textview;
    }
}
