package com.example.user.doa.listener;

import android.view.View;

/**
 * Callback for a click, passing the clicked view and an int position.
 */
public interface ItemClickListener {
    public void onItemClick(View v, int layerPostion);
}
