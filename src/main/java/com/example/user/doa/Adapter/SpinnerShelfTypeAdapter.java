package com.example.user.doa.Adapter;

import android.content.Context;

import com.example.user.doa.Item.Spinner.SpinnerItem;

import java.util.ArrayList;

/**
 * Rows of the shelf's type dialog; the same one-label rows as the sort dialog.
 */
public class SpinnerShelfTypeAdapter extends SpinnerShelfSortAdapter {

    public SpinnerShelfTypeAdapter(ArrayList<SpinnerItem> items, Context context) {
        super(items, context);
    }
}
