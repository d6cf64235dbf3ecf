/*
 * Feeds a RecyclerView with page thumbnails from a MuPDFCore document, showing either every page
 * or only a given bookmark list. The constructor that takes bookmarks sets bookmarkAdapter, and
 * that flag decides the item count, the page each row loads and the page a click reports. Each
 * bound row starts a PdfPageLoadingTask for its page image, shows the one-based page number and
 * sends taps to IOnPageChangeListener.changeTo with the zero-based page.
 */
package com.example.user.doa.Pdf;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.artifex.mupdf.viewer.MuPDFCore;

import java.util.List;

public class SimpleAdapter extends RecyclerView.Adapter<SimpleViewHolder> {
    private int layout;

    private boolean bookmarkAdapter;
    private List<Bookmark> bookmarks;
    IOnPageChangeListener iOnPageChangeListener;

    private boolean portrait = true;
    public boolean isPortrait() {
        return portrait;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }
    MuPDFCore core;
    public SimpleAdapter(MuPDFCore core, IOnPageChangeListener iOnPageChangeListener,
            int layout) {
        super();
        this.iOnPageChangeListener = iOnPageChangeListener;
        this.core = core;
        this.layout = layout;
    }

    public SimpleAdapter(MuPDFCore core, IOnPageChangeListener iOnPageChangeListener,
            int layout, List<Bookmark> bookmarks) {
        this.bookmarks = bookmarks;
        bookmarkAdapter = true;
        this.iOnPageChangeListener = iOnPageChangeListener;
        this.core = core;
        this.layout = layout;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).
                inflate(layout, viewGroup, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder simpleViewHolder,
            final int position) {

        if (bookmarkAdapter) {
            // Here position indexes the bookmark list, not the document. Row 0 holding
            // bookmark_index 7 loads page 7, shows 8 and reports 7 on tap.
            final Bookmark bookmark = bookmarks.get(position);
            new PdfPageLoadingTask(simpleViewHolder.imageView, bookmark.bookmark_index, core).execute(bookmark.bookmark_index);

            simpleViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iOnPageChangeListener.changeTo(bookmark.bookmark_index);
                }
            });

            // The stored index is zero-based, so one is added, as in the full-document list below.
            simpleViewHolder.textView.setText((bookmark.bookmark_index + 1) + "");

        } else {
            simpleViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here the row position is itself the zero-based page, so row 3 reports page 3
                    // and shows 4.
                    iOnPageChangeListener.changeTo(position);
                }
            });
            // A new loading task starts on every bind, including when a recycled holder is bound
            // again.
            new PdfPageLoadingTask(simpleViewHolder.imageView, position, core).execute(position);
            simpleViewHolder.textView.setText((position + 1) + "");
        }
    }

    @Override
    public void onViewDetachedFromWindow(final SimpleViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        // In bookmark mode the count is the number of list entries; otherwise it is the document's
        // page count from the core.
        return bookmarkAdapter ? bookmarks.size() : core.countPages();
    }
}
