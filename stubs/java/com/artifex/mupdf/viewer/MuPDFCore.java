/*
 * Stand-in for MuPDFCore of MuPDF's Android viewer (com.artifex.mupdf.viewer), which is not served.
 * Written from this project's callers; the PDF work is done by Apache PDFBox: pages are rendered to
 * java.awt images and copied into android.graphics.Bitmap pixel by pixel.
 */
package com.artifex.mupdf.viewer;

import android.graphics.Bitmap;
import android.graphics.PointF;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class MuPDFCore {

    private File file;
    private byte[] buffer;
    private PDDocument document;
    private PDFRenderer renderer;

    /** Opens a PDF file; a file that needs a password stays closed until authenticatePassword. */
    public MuPDFCore(String path) throws Exception {
        if (path == null) {
            throw new Exception("Cannot open document: no path");
        }
        file = new File(path);
        open("");
    }

    /** Opens a PDF held in memory; magic (the file type) is not needed, PDFBox reads PDF only. */
    public MuPDFCore(byte[] buffer, String magic) throws Exception {
        this.buffer = buffer;
        open("");
    }

    private void open(String password) throws Exception {
        onDestroy();
        try {
            document = buffer != null ? PDDocument.load(buffer, password) : PDDocument.load(file, password);
            renderer = new PDFRenderer(document);
        } catch (InvalidPasswordException e) {
            document = null;
        } catch (IOException e) {
            throw new Exception("Cannot open document: " + e.getMessage(), e);
        }
    }

    public synchronized boolean needsPassword() {
        return document == null;
    }

    /** Opens the document with the given password; true when it is open. */
    public synchronized boolean authenticatePassword(String password) {
        try {
            open(password);
        } catch (Exception e) {
            return false;
        }
        return document != null;
    }

    /** The number of pages, or 0 while the document is not open. */
    public synchronized int countPages() {
        return document == null ? 0 : document.getNumberOfPages();
    }

    /** The page's size in points. */
    public synchronized PointF getPageSize(int page) {
        PDRectangle box = document.getPage(page).getCropBox();
        return new PointF(box.getWidth(), box.getHeight());
    }

    /** Renders a page scaled to fit within width x height, keeping its proportions; null once closed. */
    public synchronized Bitmap drawPage(int page, int width, int height) {
        if (document == null) {
            return null;
        }
        PointF size = getPageSize(page);
        float scale = Math.min(width / size.x, height / size.y);
        BufferedImage image;
        try {
            image = renderer.renderImage(page, scale, ImageType.RGB);
        } catch (IOException e) {
            return null;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Whether the page's text holds the given text, ignoring case. */
    public synchronized boolean searchPage(int page, String text) {
        try {
            PDFTextStripper stripper = new PDFTextStripper();
            stripper.setStartPage(page + 1);
            stripper.setEndPage(page + 1);
            return stripper.getText(document).toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT));
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized void onDestroy() {
        if (document != null) {
            try {
                document.close();
            } catch (IOException e) {
                // nothing left to release
            }
        }
        document = null;
    }
}
