/*
 * Callback that AsyncDownloadTask calls when a download fails or throws.
 */
package com.example.user.doa.listener;

public interface FileErrorListener {
    public void fileNotFound();
}
