/*
 * Shows a ListBookItem's book list in a RecyclerView, one row per entry of
 * getBookDataLists().getBookItemList(), with title, cover and a type ribbon. The adapter is also
 * the click listener of every ViewHolder it creates. A tap goes from ViewHolder.onClick to
 * onItemClick with the row's position, and onItemClick copies that entry's fields into a Bundle
 * and opens DetailBookActivity. bookData is read on every count, bind and click, so it has to
 * match what the RecyclerView was last told about.
 */
package com.example.user.doa.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.user.doa.Activity.DetailBookActivity;
import com.example.user.doa.Item.Book.ListBookItem;
import com.example.user.doa.R;
import com.example.user.doa.listener.ItemClickListener;
import com.squareup.picasso.Picasso;

public class RecommendBookReAdapter extends RecyclerView.Adapter<RecommendBookReAdapter.ViewHolder> implements ItemClickListener {
    private ListBookItem bookData;
    private Context context;
    /**
     * Used only to start DetailBookActivity; context builds the Intent and is handed to Picasso.
     */
    private Activity activity;

    /**
     * Only replaces the reference; rows already on screen keep their old content until the caller
     * calls a notify method such as notifyDataSetChanged.
     */
    public void setData(ListBookItem bookData) {
        this.bookData = bookData;
    }

    public RecommendBookReAdapter(ListBookItem bookData, Context context, Activity activity) {
        this.bookData = bookData;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout params of item_book_layout's root are not
        // applied.
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_book_layout, null);
        // Passing this makes every row report its taps back to onItemClick of this adapter.
        ViewHolder viewHolder = new ViewHolder(itemLayoutView, context, this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecommendBookReAdapter.ViewHolder viewHolder, int position) {
        viewHolder.textview.setText(bookData.getBookDataLists().getBookItemList().get(position).getcName());

        // An empty cover URL shows the bundled default cover without a request; getImageM() must
        // not be null.
        if (bookData.getBookDataLists().getBookItemList().get(position).getImageM().equals("")) {
            viewHolder.imageview.setImageResource(R.drawable.defaultcoverbook);
        } else {
            // fit() scales the download to the ImageView's measured size, and error() falls back
            // to the default cover if the load fails.
            Picasso.with(context)
                    .load(bookData.getBookDataLists().getBookItemList().get(position).getImageM()).fit()
                    .error(R.drawable.defaultcoverbook)
                    .into(viewHolder.imageview);
        }

        // cTypeId 1 picks ribebook, 3 picks ribbook, and every other value picks ribcd.
        if (bookData.getBookDataLists().getBookItemList().get(position).getcTypeId() == 1) {
            viewHolder.imageview_typebook.setImageResource(R.drawable.ribebook);
        } else if (bookData.getBookDataLists().getBookItemList().get(position).getcTypeId() == 3) {
            viewHolder.imageview_typebook.setImageResource(R.drawable.ribbook);
        } else {
            viewHolder.imageview_typebook.setImageResource(R.drawable.ribcd);
        }

    }

    @Override
    public int getItemCount() {
        // The count comes from the live list, so bind and click positions index the same list.
        return bookData.getBookDataLists().getBookItemList().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView textview;
        public ImageView imageview;
        public ImageView imageview_typebook;
        public Context context;
        public ItemClickListener mItemClickListener;

        public ViewHolder(View itemView, Context context, ItemClickListener itemClickListener) {
            super(itemView);
            this.context = context;

            imageview = (ImageView) itemView.findViewById(R.id.new_item_imageview);
            textview = (TextView) itemView.findViewById(R.id.new_item_textview);
            imageview_typebook = (ImageView) itemView.findViewById(R.id.imageView_type);

            this.mItemClickListener = itemClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getPosition() is the holder's adapter position at tap time, used as the index into
            // the book list.
            mItemClickListener.onItemClick(view, getPosition());
        }
    }

    @Override
    public void onItemClick(View view, int i) {
        Intent intent = new Intent(context, DetailBookActivity.class);
        Bundle bundle = new Bundle();
        // The Bundle carries the tapped entry's id, cover URL, type, subtype and name, and the
        // detail screen can get them only through these key strings.
        bundle.putInt("bookcId", bookData.getBookDataLists().getBookItemList().get(i).getcId());
        bundle.putString("bookImage", bookData.getBookDataLists().getBookItemList().get(i).getImageM());
        bundle.putInt("cTypeId", bookData.getBookDataLists().getBookItemList().get(i).getcTypeId());
        bundle.putInt("cSubTypeId", bookData.getBookDataLists().getBookItemList().get(i).getcSubTypeId());
        bundle.putString("cName", bookData.getBookDataLists().getBookItemList().get(i).getcName());
        intent.putExtras(bundle);
        // Starting from the Activity avoids the NEW_TASK flag that a non-Activity context would
        // need.
        activity.startActivity(intent);
    }
}
