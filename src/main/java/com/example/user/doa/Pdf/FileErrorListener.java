/*
 * Declares one callback that signals a file was not found.
 */
package com.example.user.doa.Pdf;

public interface FileErrorListener {
    public void fileNotFound();
}
