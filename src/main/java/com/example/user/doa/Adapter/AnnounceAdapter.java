/*
 * Turns a list of announcement items into rows that show a cover image, title, description and
 * date. getView reuses rows through a ViewHolder kept in each view's tag. An empty image URL gets
 * the bundled default cover; any other URL is loaded by Picasso with the same default on error.
 * The row count is the size of the item list.
 */
package com.example.user.doa.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.user.doa.Item.Announce.AnnounceApiResponse;
import com.example.user.doa.Item.Announce.AnnounceItem;
import com.example.user.doa.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AnnounceAdapter extends BaseAdapter {
    private AnnounceApiResponse announceData;
    /**
     * Backing list for getCount and getView, supplied by the list constructor.
     */
    private ArrayList<AnnounceItem> announceItemList;
    private Context context;

    public AnnounceAdapter(AnnounceApiResponse announceData, Context context) {
        this.announceData = announceData;
        this.context = context;
    }


    public AnnounceAdapter(ArrayList<AnnounceItem> announceItemList, Context context) {
        this.announceItemList = announceItemList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.announceItemList.size();
    }

    /**
     * No item object or id is exposed; rows are built straight from the list by position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // A null convertView means there is no row to reuse, so one is inflated and its child
        // views are cached in a ViewHolder tag, which lets later reuse skip findViewById.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            convertView = inflater.inflate(R.layout.item_announce_layout, null);
            mViewHolder = new ViewHolder();
            mViewHolder.imageview = (ImageView) convertView.findViewById(R.id.imageView);
            mViewHolder.textview_title = (TextView) convertView.findViewById(R.id.textview_title);
            mViewHolder.textview_des = (TextView) convertView.findViewById(R.id.textview_descri);
            mViewHolder.textview_date = (TextView) convertView.findViewById(R.id.textview_date);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // equals is called on the image URL, so each item's URL must be non-null; an empty URL
        // shows the bundled cover without a network load.
        if (this.announceItemList.get(position).getImage_annouce().equals("")) {
            mViewHolder.imageview.setImageResource(R.drawable.defaultcoverbook);
        } else {
            Picasso.with(this.context).
                    load(this.announceItemList.get(position).getImage_annouce()).
                    error(R.drawable.defaultcoverbook).
                    into(mViewHolder.imageview);
        }
        // The texts are set on every bind, so a reused row never keeps the previous item's title,
        // description or date.
        mViewHolder.textview_title.setText(this.announceItemList.get(position).getText_title_announce());
        mViewHolder.textview_des.setText(this.announceItemList.get(position).getText_descrip_announce());
        mViewHolder.textview_date.setText(this.announceItemList.get(position).getText_date_announce());
        return convertView;
    }

    private class ViewHolder {
        public ImageView imageview;
        public TextView textview_title, textview_des, textview_date;
    }


}
