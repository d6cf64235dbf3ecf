/*
 * Lists the reviews of a ReviewBookItem, one item_review_layout row per entry of
 * getReviewBookDataItem().getReviewBookLists(). Each row shows the user name, text, creation date
 * and IP of one review. The four TextViews are looked up once per inflated row and reused through
 * the view's tag.
 */
package com.example.user.doa.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.user.doa.Item.ReviewBook.ReviewBookItem;
import com.example.user.doa.R;

public class ReviewBookAdapter extends BaseAdapter {
    private Context context;
    private ReviewBookItem reviewBookItem;

    public ReviewBookAdapter(ReviewBookItem dataItem, Context context) {
        this.reviewBookItem = dataItem;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count and getView read the same nested list, so each position getView receives
        // indexes an existing review while the list is unchanged.
        return reviewBookItem.getReviewBookDataItem().getReviewBookLists().size();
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            // The layout is inflated only when there is no row to recycle; with a null parent, the
            // root's layout params from the XML are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_review_layout, null);
            viewHolder = new ReviewBookAdapter.ViewHolder();
            // The lookups run once per new row; the holder keeps the results so rebinding needs no
            // search.
            viewHolder.textview_username = (TextView) convertView.findViewById(R.id.textview_username);
            viewHolder.textview_comment = (TextView) convertView.findViewById(R.id.textview_comment);
            viewHolder.textview_date = (TextView) convertView.findViewById(R.id.textview_date);
            viewHolder.textview_ip = (TextView) convertView.findViewById(R.id.textview_ip);


            convertView.setTag(viewHolder);
        } else {
            // A reused row returns the holder tagged at inflation, which skips the findViewById
            // calls.
            viewHolder = (ReviewBookAdapter.ViewHolder) convertView.getTag();
        }

        // All four fields are set on every bind, so a recycled row never keeps text from an
        // earlier review.
        viewHolder.textview_username.setText(reviewBookItem.getReviewBookDataItem().getReviewBookLists().get(position).getUsername());
        // Description is the review text shown in the comment view.
        viewHolder.textview_comment.setText(reviewBookItem.getReviewBookDataItem().getReviewBookLists().get(position).getDescription());
        viewHolder.textview_date.setText(reviewBookItem.getReviewBookDataItem().getReviewBookLists().get(position).getCreateDate());
        viewHolder.textview_ip.setText(reviewBookItem.getReviewBookDataItem().getReviewBookLists().get(position).getIp());

        return convertView;
    }

    /**
     * One instance per inflated row, attached to it as its tag.
     */
    private class ViewHolder {
        public TextView textview_username;
        public TextView textview_comment;
        public TextView textview_date;
        public TextView textview_ip;
        public ImageView imageview;
    }
}
