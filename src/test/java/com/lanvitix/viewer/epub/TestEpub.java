package com.lanvitix.viewer.epub;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.example.user.doa.TestSupport;
import com.lanvitix.viewer.epub.view.EpubView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Small EPUBs made for the tests, and the host's side of EpubView's WebViews. */
public final class TestEpub {

    private TestEpub() {
    }

    /** Writes a zip of the given name/content pairs; a content is a String or a byte[]. */
    public static File zip(File file, Object... entries) throws IOException {
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry((String) entries[i]));
                Object content = entries[i + 1];
                out.write(content instanceof byte[] ? (byte[]) content : ((String) content).getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    public static String chapter(String title, String sectionId, String section) {
        return "<html><head><title>" + title + "</title></head><body><h1 id=\"" + sectionId + "\">" + section
                + "</h1><p>Text of " + title + ".</p></body></html>";
    }

    /** The page picture that books ship for chapter n: a solid 8 x 8 PNG, blue for chapter 1, green for 2. */
    public static int thumbnailColor(int n) {
        return n == 1 ? Color.BLUE : Color.GREEN;
    }

    private static byte[] thumbnail(int n) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(thumbnailColor(n));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /**
     * "Test Book": chapters ch1.xhtml "Chapter One" (section s1 "Opening") and ch2.xhtml "Chapter Two"
     * (section s2 "Middle") in OEBPS/, listed in an NCX, with their page pictures in OEBPS/image/thumbnail/;
     * with nav, the book sits in EPUB/ and has an EPUB 3 nav document EPUB/nav.xhtml too.
     */
    public static File book(File file, boolean nav) throws IOException {
        String dir = nav ? "EPUB/" : "OEBPS/";
        String navPoints = "";
        String[][] chapters = {{"ch1.xhtml", "Chapter One"}, {"ch2.xhtml", "Chapter Two"}};
        for (int i = 0; i < chapters.length; i++) {
            navPoints += "<navPoint id=\"n" + i + "\" playOrder=\"" + (i + 1) + "\"><navLabel><text>" + chapters[i][1]
                    + "</text></navLabel><content src=\"" + chapters[i][0] + "\"/></navPoint>";
        }
        return zip(file,
                "mimetype", "application/epub+zip",
                "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
                        + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                        + "<rootfile full-path=\"" + dir + "content.opf\" media-type=\"application/oebps-package+xml\"/>"
                        + "</rootfiles></container>",
                dir + "content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" "
                        + "version=\"3.0\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                        + "<dc:title>Test Book</dc:title></metadata><manifest>"
                        + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                        + (nav ? "<item id=\"nav\" href=\"nav.xhtml\" media-type=\"application/xhtml+xml\" "
                                + "properties=\"nav\"/>" : "")
                        + "<item id=\"c1\" href=\"ch1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                        + "<item id=\"c2\" href=\"ch2.xhtml\" media-type=\"application/xhtml+xml\"/>"
                        + "</manifest><spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>",
                dir + "toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" "
                        + "version=\"2005-1\"><navMap>" + navPoints + "</navMap></ncx>",
                dir + "nav.xhtml", "<html><head><title>Contents</title></head><body><nav><ol>"
                        + "<li><a href=\"ch1.xhtml\">Chapter One</a></li><li><a href=\"ch2.xhtml\">Chapter Two</a></li>"
                        + "</ol></nav></body></html>",
                dir + "ch1.xhtml", chapter("Chapter One", "s1", "Opening"),
                dir + "ch2.xhtml", chapter("Chapter Two", "s2", "Middle"),
                dir + "image/thumbnail/1.png", thumbnail(1),
                dir + "image/thumbnail/2.png", thumbnail(2));
    }

    /** The WebView of one chapter page of the view. */
    public static WebView chapterView(EpubView view, int chapter) {
        return (WebView) ((ViewGroup) view.getChildAt(1)).getChildAt(chapter).findViewById(R.id.epWebView);
    }

    /** The hidden WebView that measures the chapters. */
    public static WebView measuringView(EpubView view) {
        return (WebView) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
    }

    public static ShadowWebView.LoadDataWithBaseURL lastLoad(WebView webView) {
        return shadowOf(webView).getLastLoadDataWithBaseURL();
    }

    /**
     * What the host and the page's viewer.js do once a chapter page has loaded: the page finishes, the
     * script reports the height, the sections ([id, title, top]) and the window height, then the scroll.
     */
    public static void pageLoaded(WebView webView, int height, String sections) {
        Shadow.<LoadingWebViewShadow>extract(webView).progress = 100;
        if (shadowOf(webView).getWebViewClient() != null) {
            shadowOf(webView).getWebViewClient().onPageFinished(webView, lastLoad(webView).baseUrl);
        }
        EpubView.JSInterface viewer = (EpubView.JSInterface) shadowOf(webView).getJavascriptInterface("Viewer");
        viewer.contentHeight(height);
        viewer.sections(sections);
        viewer.pageFinish(400);
        viewer.onScroll(0, height);
    }

    /**
     * Shows the first chapter and lets the background loader measure every chapter at 1000 px, chapter n
     * with one section "sn" titled "Section n" at its top.
     */
    public static void showAndMeasure(EpubView view, int chapters) {
        TestSupport.waitUntil(() -> view.getTocList() != null);
        pageLoaded(chapterView(view, 0), 1000, "[[\"s1\",\"Section 1\",0]]");
        WebView measuring = measuringView(view);
        for (int i = 1; i <= chapters; i++) {
            String page = "ch" + i + ".xhtml";
            TestSupport.waitUntil(() -> lastLoad(measuring) != null && lastLoad(measuring).baseUrl.contains(page));
            pageLoaded(measuring, 1000, "[[\"s" + i + "\",\"Section " + i + "\",0]]");
        }
    }

    /** A WebView whose page load progress moves as a device's does: down on a load, 100 when it has finished. */
    @Implements(WebView.class)
    public static class LoadingWebViewShadow extends ShadowWebView {
        int progress = 100;

        @Implementation
        protected int getProgress() {
            return progress;
        }

        @Override
        @Implementation
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
                String historyUrl) {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            progress = 10;
        }
    }
}
