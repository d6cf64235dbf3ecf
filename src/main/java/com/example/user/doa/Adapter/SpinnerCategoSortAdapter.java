package com.example.user.doa.Adapter;

import android.content.Context;

import com.example.user.doa.Item.Spinner.SpinnerItem;

import java.util.ArrayList;

/**
 * Rows of the sort dialog: the same one-text rows as the type dialog.
 */
public class SpinnerCategoSortAdapter extends SpinnerCategoTypeAdaper {

    public SpinnerCategoSortAdapter(ArrayList<SpinnerItem> spinnerItems, Context context) {
        super(spinnerItems, context);
    }
}
