package com.example.user.doa.listener;

/**
 * Callback with no arguments for a click on an adapter item.
 */
public interface AdapterItemClickListener {
    public void onAdapterItemClick ();
}
