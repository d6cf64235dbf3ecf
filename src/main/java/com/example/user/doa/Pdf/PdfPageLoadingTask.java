package com.example.user.doa.Pdf;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.artifex.mupdf.viewer.MuPDFCore;

/**
 * Draws a page thumbnail off the main thread at the ImageView's size and puts it into the view, unless
 * the view has been bound to another page since.
 */
public class PdfPageLoadingTask extends AsyncTask<Integer, Void, Bitmap> {
    private final ImageView imageView;
    private final int position;
    private final MuPDFCore core;
    private final int width, height;

    public PdfPageLoadingTask(ImageView imageView, int position, MuPDFCore core) {
        this.imageView = imageView;
        this.position = position;
        this.core = core;
        width = imageView.getLayoutParams().width;
        height = imageView.getLayoutParams().height;
        imageView.setTag(position);
        imageView.setImageBitmap(null);
    }

    @Override
    protected Bitmap doInBackground(Integer... pages) {
        return core.drawPage(pages[0], width, height);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (Integer.valueOf(position).equals(imageView.getTag())) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
