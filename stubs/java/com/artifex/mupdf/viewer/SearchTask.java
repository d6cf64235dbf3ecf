/*
 * Stand-in for SearchTask of MuPDF's Android viewer (com.artifex.mupdf.viewer), which is not served.
 * Written from this project's callers: looks for the text page by page from the next page in the given
 * direction, off the main thread, and hands the first hit to onTextFound; with no hit it tells the user.
 */
package com.artifex.mupdf.viewer;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

public abstract class SearchTask {

    private final Context context;
    private final MuPDFCore core;
    private AsyncTask<Void, Void, SearchTaskResult> task;

    public SearchTask(Context context, MuPDFCore core) {
        this.context = context;
        this.core = core;
    }

    protected abstract void onTextFound(SearchTaskResult result);

    /** direction is 1 (forward) or -1 (back); searchPage is the page of the last hit, or -1. */
    public void go(final String text, final int direction, int displayPage, int searchPage) {
        if (core == null) {
            return;
        }
        stop();
        final int start = searchPage == -1 ? displayPage : searchPage + direction;
        task = new AsyncTask<Void, Void, SearchTaskResult>() {
            @Override
            protected SearchTaskResult doInBackground(Void... params) {
                for (int page = start; page >= 0 && page < core.countPages() && !isCancelled(); page += direction) {
                    if (core.searchPage(page, text)) {
                        return new SearchTaskResult(page);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(SearchTaskResult result) {
                if (result != null) {
                    onTextFound(result);
                } else {
                    Toast.makeText(context, "\"" + text + "\" not found", Toast.LENGTH_SHORT).show();
                }
            }
        };
        task.execute();
    }

    public void stop() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }
}
