/*
 * Backs a search suggestion dropdown of AutoNewItem entries, with an in-memory filter over the
 * full set. The constructor copies the given items into two lists: originalList is the source
 * every filter pass searches, while suggestSearchList holds what is shown and is replaced by each
 * filter result. getView colours each suggestion by its status and shows a librarian header on the
 * first row whose status exceeds that of the row before it.
 */
package com.example.user.doa.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.example.user.doa.Item.SearchBook.AutoNewItem;
import com.example.user.doa.R;

import java.util.ArrayList;

public class SuggestSearchAdapter extends ArrayAdapter<AutoNewItem> {

    private static final String TAG = "SuggestSearchAdapter";

    int textViewResourceId;
    private ArrayList<AutoNewItem> suggestSearchList;
    /**
     * Only filled in the constructor; each filter pass reads from it, so the full set stays
     * available after narrowing.
     */
    private ArrayList<AutoNewItem> originalList;

    private Context context;
    private SuggestFilter filter;

    public SuggestSearchAdapter(Context ct, int textViewResourceId, ArrayList<AutoNewItem> suggestSearchList) {
        super(ct,textViewResourceId,suggestSearchList);
        this.textViewResourceId = textViewResourceId;
        this.suggestSearchList = new ArrayList<AutoNewItem>();
        this.suggestSearchList.addAll(suggestSearchList);
        this.originalList = new ArrayList<AutoNewItem>();
        this.originalList.addAll(suggestSearchList);
         context = ct;
    }

    @Override
    public Filter getFilter() {
        // Created on first request and kept, so repeated calls return the same filter instance.
        if (filter == null) {
            filter = new SuggestFilter();
        }
        return filter;
    }

    @Override
    public int getCount() {
        return suggestSearchList.size();
    }

    @Override
    public AutoNewItem getItem(int position) {
        return suggestSearchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(textViewResourceId, null);
            vh = new ViewHolder();
            vh.textview = (TextView) convertView.findViewById(R.id.textView_search);
            vh.textViewLibarian = (TextView) convertView.findViewById(R.id.textView_librarian);
            convertView.setTag(vh);
        }else {
            vh = (ViewHolder)convertView.getTag();
        }

        vh.textview.setText(suggestSearchList.get(position).getNewmessage());

        // For row 0 the previous status is taken as its own, so the first row never shows the
        // header. Example: statuses 0, 0, 1, 1 show the header only at position 2, where 1 is
        // greater than 0.
        int mySelfStatus = suggestSearchList.get(position).getStatus();
        int previousStatus;
        if (position != 0){
            previousStatus= suggestSearchList.get(position-1).status;
        }else{
            previousStatus = mySelfStatus;
        }

        // Show the librarian header where the status rises over the previous row
        if (mySelfStatus > previousStatus)
        {

            vh.textViewLibarian.setVisibility(View.VISIBLE);
        }else{

            vh.textViewLibarian.setVisibility(View.GONE);
        }

        // Status 1 gets the highlight colour; any other status gets grey.
        if (suggestSearchList.get(position).getStatus() == 1) {
            vh.textview.setTextColor(Color.parseColor("#9BE3F8"));
        }else{
            vh.textview.setTextColor(Color.parseColor("#A9A9A9"));
        }


        return convertView;
    }

    private class SuggestFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults result = new FilterResults();
            // Matching lowercases both sides and tests whether the item's toString() contains the
            // constraint, so "Ab" becomes "ab" and matches an item whose text is "cab"; a null or
            // empty constraint returns the whole original list.
            if (constraint != null && constraint.toString().length() > 0) {
                constraint = constraint.toString().toLowerCase();
                ArrayList<AutoNewItem> filteredItems = new ArrayList<AutoNewItem>();

                for (int i = 0, l = originalList.size(); i < l; i++) {
                    AutoNewItem suggest = originalList.get(i);
                    if (suggest.toString().toLowerCase().contains(constraint))
                        filteredItems.add(suggest);
                }
                result.count = filteredItems.size();
                result.values = filteredItems;
            } else {
                synchronized (this) {
                    result.values = originalList;
                    result.count = originalList.size();
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // After a blank query this field refers to originalList itself rather than a copy. The
            // ArrayAdapter's own list is then cleared and refilled with the same items, and the
            // views are invalidated so the dropdown redraws.
            suggestSearchList = (ArrayList<AutoNewItem>) results.values;
            notifyDataSetChanged();
            clear();
            for (int i = 0, l = suggestSearchList.size(); i < l; i++)
                add(suggestSearchList.get(i));
            notifyDataSetInvalidated();
        }
    }
    private class ViewHolder {

        public TextView textview;
        public TextView textViewLibarian;

    }
}
