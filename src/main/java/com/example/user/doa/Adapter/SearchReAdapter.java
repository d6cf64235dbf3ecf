/*
 * Binds the name, cover and type ribbon of each entry of getDataSearch().getSearchItemLists() in a
 * RecyclerView, and turns a tap on a row into a launch of DetailBookActivity. The adapter hands
 * itself to every ViewHolder as its ItemClickListener. ViewHolder.onClick passes the tapped
 * position to onItemClick, which reads the same list entry and puts its fields into the Intent's
 * extras. The list is only read here, never changed.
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
import com.example.user.doa.Item.SearchBook.SearchItem;
import com.example.user.doa.R;
import com.example.user.doa.listener.ItemClickListener;
import com.squareup.picasso.Picasso;

public class SearchReAdapter extends RecyclerView.Adapter<SearchReAdapter.ViewHolder> implements ItemClickListener {
    private SearchItem bookData;
    private Context context;
    /**
     * Needed to start the detail screen; context is used for Picasso and for building the Intent.
     */
    private Activity activity;

    public SearchReAdapter(SearchItem bookData, Context context, Activity activity) {
        this.bookData = bookData;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with parent's context and a null parent, so the root layout params
        // of item_book_layout are not applied.
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_book_layout, null);
        // Passing this makes row taps come back to onItemClick of this adapter.
        ViewHolder viewHolder = new ViewHolder(itemLayoutView, context, this);
        return viewHolder;    }

    @Override
    public void onBindViewHolder(SearchReAdapter.ViewHolder viewHolder, int position) {
        viewHolder.textview.setText(bookData.getDataSearch().getSearchItemLists().get(position).getcName());

        // An empty cover URL shows the default cover without a network request; the URL must not
        // be null.
        if (bookData.getDataSearch().getSearchItemLists().get(position).getImageM().equals("")) {
            viewHolder.imageview.setImageResource(R.drawable.defaultcoverbook);
        } else {
            // error() falls back to the default cover when the URL fails to load.
            Picasso.with(context)
                    .load(bookData.getDataSearch().getSearchItemLists().get(position).getImageM())
                    .error(R.drawable.defaultcoverbook)
                    .into(viewHolder.imageview);
        }

        // 1 gives ribebook, 3 gives ribbook, and anything else gives ribcd.
        if (bookData.getDataSearch().getSearchItemLists().get(position).getcTypeId() == 1) {
            viewHolder.imageview_typebook.setImageResource(R.drawable.ribebook);
        } else if (bookData.getDataSearch().getSearchItemLists().get(position).getcTypeId() == 3) {
            viewHolder.imageview_typebook.setImageResource(R.drawable.ribbook);
        } else {
            viewHolder.imageview_typebook.setImageResource(R.drawable.ribcd);
        }

    }

    @Override
    public int getItemCount() {
        // While the list is unchanged, positions from a tap stay below this count, so
        // onItemClick's get(i) is in range.
        return bookData.getDataSearch().getSearchItemLists().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView textview;
        public TextView textview_search_amount;
        public ImageView imageview;
        public ImageView imageview_typebook;
        public Context context;
        public ItemClickListener mItemClickListener;

        public ViewHolder(View itemView, Context context, ItemClickListener itemClickListener) {
            super(itemView);
            this.context = context;

            imageview = (ImageView) itemView.findViewById(R.id.new_item_imageview);
            textview = (TextView) itemView.findViewById(R.id.new_item_textview);
            textview_search_amount = (TextView) itemView.findViewById(R.id.textView_search_amount);
            imageview_typebook = (ImageView) itemView.findViewById(R.id.imageView_type);

            this.mItemClickListener = itemClickListener;
            // The whole row, not just the cover, is the tap target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getPosition() gives the row's position at tap time, the same index onBindViewHolder
            // used for this entry.
            mItemClickListener.onItemClick(view, getPosition());
        }
    }

    @Override
    public void onItemClick(View view, int i) {
        Intent intent = new Intent(context, DetailBookActivity.class);
        Bundle bundle = new Bundle();
        // These are the same five keys the recommend list sends, so DetailBookActivity receives
        // search hits and recommendations in the same form.
        bundle.putInt("bookcId", bookData.getDataSearch().getSearchItemLists().get(i).getcId());
        bundle.putString("bookImage", bookData.getDataSearch().getSearchItemLists().get(i).getImageM());
        bundle.putInt("cTypeId", bookData.getDataSearch().getSearchItemLists().get(i).getcTypeId());
        bundle.putInt("cSubTypeId", bookData.getDataSearch().getSearchItemLists().get(i).getcSubTypeId());
        bundle.putString("cName", bookData.getDataSearch().getSearchItemLists().get(i).getcName());
        intent.putExtras(bundle);
        // Launching from the Activity means no NEW_TASK flag is needed.
        activity.startActivity(intent);
    }

}
