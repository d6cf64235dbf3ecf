/*
 * Lists downloaded items, each with a cover, name, download date, open button and type ribbon. All
 * row data is read by position from the list nested in the DownloadDetailItem response. getView
 * reuses rows through a ViewHolder, hides the download button and shows the open button. The open
 * button starts DetailBookActivity with the item's id, type id, name and small image URL in a
 * bundle. The ribbon drawable is chosen from the type id.
 */
package com.example.user.doa.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.user.doa.Activity.DetailBookActivity;
import com.example.user.doa.Item.DownloadDetail.DownloadDetailItem;
import com.example.user.doa.R;
import com.squareup.picasso.Picasso;

public class DownloadAdapter extends BaseAdapter {
    private DownloadDetailItem downloadData;
    private Context context;
    private SharedPreferences sharedPreferences;

    public DownloadAdapter(DownloadDetailItem downloadData, Context context) {
        this.downloadData = downloadData;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is the size of the nested download list, so the response and its data object
        // must be non-null.
        return this.downloadData.getDown_data().getDowloadLists().size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_download_layout, null);
            mViewHolder = new ViewHolder();

            mViewHolder.imageview = (ImageView) convertView.findViewById(R.id.imageView_book);
            mViewHolder.textview_title = (TextView) convertView.findViewById(R.id.textview_title);
            mViewHolder.textview_date = (TextView) convertView.findViewById(R.id.textview_date);
            mViewHolder.download_btn = (TextView)  convertView.findViewById(R.id.download_btn);
            mViewHolder.open_btn = (TextView)  convertView.findViewById(R.id.open_btn);
            mViewHolder.imageview_typebook = (ImageView) convertView.findViewById(R.id.imageView_type);
            convertView.setTag(mViewHolder);
        }   else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // An empty small-image URL uses the bundled cover directly; otherwise Picasso loads it and
        // falls back to the same cover on error.
        if (this.downloadData.getDown_data().getDowloadLists().get(position).getImageS().equals("")) {

            mViewHolder.imageview.setImageResource(R.drawable.defaultcoverbook);
        } else {
            Picasso.with(this.context).
                    load(this.downloadData.getDown_data().getDowloadLists().get(position).getImageS()).
                    error(R.drawable.defaultcoverbook).
                    into(mViewHolder.imageview);
        }

        mViewHolder.textview_title.setText(this.downloadData.getDown_data().getDowloadLists().get(position).getcName());
        mViewHolder.textview_date.setText(this.downloadData.getDown_data().getDowloadLists().get(position).getDownloadDate());

        // Both visibilities are set on every bind, so reused rows always end with download hidden
        // and open shown.
        mViewHolder.download_btn.setVisibility(View.GONE);
        mViewHolder.open_btn.setVisibility(View.VISIBLE);

        // A new listener replaces the previous one on each bind, so a reused button opens the item
        // at its current position.
        mViewHolder.open_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("TestUp", "Down cId : "+downloadData.getDown_data().getDowloadLists().get(position).getcId());
                Log.i("TestUp", "Down cTypeId: "+downloadData.getDown_data().getDowloadLists().get(position).getcTypeId());
                Intent intent = new Intent(context ,DetailBookActivity.class);
                Bundle bundle = new Bundle();
                // DetailBookActivity receives the keys bookcId, cTypeId, cName and bookImage.
                // Renaming a key here needs the same change where the key is read.
                bundle.putInt("bookcId",  downloadData.getDown_data().getDowloadLists().get(position).getcId());
                bundle.putInt("cTypeId",  downloadData.getDown_data().getDowloadLists().get(position).getcTypeId());

                bundle.putString("cName",  downloadData.getDown_data().getDowloadLists().get(position).getcName());
                bundle.putString("bookImage", downloadData.getDown_data().getDowloadLists().get(position).getImageS());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        // For example, type id 1 shows ribebook, 3 shows ribbook, and 2 or any other id falls
        // through to ribcd.
        if (this.downloadData.getDown_data().getDowloadLists().get(position).getcTypeId() == 1) {
            mViewHolder.imageview_typebook.setImageResource(R.drawable.ribebook);
        } else if (this.downloadData.getDown_data().getDowloadLists().get(position).getcTypeId() == 3) {
            mViewHolder.imageview_typebook.setImageResource(R.drawable.ribbook);
        } else {
            mViewHolder.imageview_typebook.setImageResource(R.drawable.ribcd);
        }



        return convertView;
    }

    private class ViewHolder {
        public ImageView imageview, imageview_typebook;
        public TextView textview_title, textview_date, download_btn, open_btn;
    }
}
