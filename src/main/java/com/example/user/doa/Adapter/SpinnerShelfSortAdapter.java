package com.example.user.doa.Adapter;

import android.content.Context;

import com.example.user.doa.Item.Spinner.SpinnerItem;

import java.util.ArrayList;

/**
 * Rows of the shelf's sort dialog: the same one-label rows as the store's type dialog.
 */
public class SpinnerShelfSortAdapter extends SpinnerCategoTypeAdaper {

    public SpinnerShelfSortAdapter(ArrayList<SpinnerItem> items, Context context) {
        super(items, context);
    }
}
