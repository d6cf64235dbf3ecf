package com.example.user.doa.listener;

/**
 * AsyncDownloadTask delivers all of these callbacks on the UI thread.
 */
public interface OnDownloadListener {

    // Call when start connecting
    public void onStartConnection();

    // Return progress
    public void onProgressUpdate(int downloadProgress);

    // Call when task has interrupted
    public void onInterupt();

    // Call when task has complete
    public void onComplete(String folderPath, String fileName);

}
