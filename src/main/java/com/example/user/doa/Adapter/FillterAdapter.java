/*
 * Spinner adapter that shows strings from a list, one per row, using the item_spinner layout and a
 * ViewHolder for reuse.
 */
package com.example.user.doa.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.user.doa.R;

import java.util.ArrayList;

public class FillterAdapter extends ArrayAdapter<String> {

    private Context context;
    private int textViewResourceId;
    private ArrayList<String> arrayList;
    private static final String TAG = "SuggestSearchAdapter";

    public FillterAdapter(Context context, int textViewResourceId, ArrayList<String> arrayList){
        super(context, textViewResourceId, arrayList);
        this.textViewResourceId = textViewResourceId;
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is fixed at two, so only positions 0 and 1 are requested. The list must
        // therefore hold at least two strings, and any further entries are not shown.
        return 2;
    }

    @Override
    public String getItem(int position) {
        // Returns the string itself so a selection can be read back by position.
        return this.arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // getView inflates item_spinner itself rather than the layout id passed to the
            // constructor.
            LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_spinner, null);
            vh = new ViewHolder();
            vh.textview = (TextView) convertView.findViewById(R.id.textView_item);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // set the text on recycled views too, so they show the current position
        vh.textview.setText(this.arrayList.get(position));
        return  convertView;
    }

    private class ViewHolder {
        public TextView textview;
    }

}
