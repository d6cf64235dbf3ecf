/*
 * Declares one no-argument callback for a click on an adapter item.
 */
package com.example.user.doa.Pdf;

public interface AdapterItemClickListener {
    public void onAdapterItemClick();
}
