/*
 * Runs EPubInfoManager on EPUB zips built from path and content pairs, unpacking into an out
 * folder beside the book. It checks the chapter list, the HTML kept for each chapter, and the EPUB
 * 2 flag passed to onPrepareFinish. Preparation reports back asynchronously, so the callback
 * copies its arguments into fields and prepare idles until toc is set. The last test works on
 * BookmarkTable directly and checks which bookmarks it keeps per user and book.
 */
package com.lanvitix.viewer.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.example.user.doa.TestSupport;
import com.lanvitix.viewer.epub.db.BookmarkTable;
import com.lanvitix.viewer.epub.info.BookMetaData;
import com.lanvitix.viewer.epub.info.BookmarkInfo;
import com.lanvitix.viewer.epub.info.SectionInfo;
import com.lanvitix.viewer.epub.info.TableOfContentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class EPubInfoManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private BookMetaData meta;
    private ArrayList<TableOfContentInfo> toc;
    private HashMap<String, String> pages;
    private boolean epub2;

    /**
     * Points at OPS/package.opf, so books built with it have their chapters under out/OPS.
     */
    private static final String CONTAINER = "<container><rootfiles><rootfile full-path=\"OPS/package.opf\"/></rootfiles></container>";

    private static String opf(String manifest, String spine) {
        // Wraps the manifest and spine in a version 2.0 package titled Rules, by Ann.
        return "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Rules</dc:title>"
                + "<dc:creator>Ann</dc:creator></metadata><manifest>" + manifest + "</manifest><spine>" + spine
                + "</spine></package>";
    }

    private static String item(String id, String href) {
        return "<item id=\"" + id + "\" href=\"" + href + "\" media-type=\"application/xhtml+xml\"/>";
    }

    /** Prepares the book as the screens do and waits for the result. */
    private File prepare(File book) {
        return prepare(book, false);
    }

    private File prepare(File book, boolean allEncoded) {
        // Cleared first so that the wait below sees this run's result, not the previous run's.
        toc = null;
        // Output goes to out beside the book. The returned OPS folder fits CONTAINER, but books
        // from TestEpub.book use OEBPS, so the header test goes up a level from it.
        File into = new File(book.getParentFile(), "out");
        EPubInfoManager manager = new EPubInfoManager(context, book.getPath(), "b1");
        manager.setOnContentPrepare(new EPubInfoManager.OnContentPrepare() {
            public void onPrepareStart() {
            }

            public void onPrepareProgress(int percent) {
            }

            public void onPrepareFinish(BookMetaData bookMeta, ArrayList<TableOfContentInfo> tocList,
                    HashMap<String, String> chapterHtmlData, boolean isEpub2) {
                meta = bookMeta;
                toc = tocList;
                pages = chapterHtmlData;
                epub2 = isEpub2;
            }

            public void onGotTocHtml(String path, String htmlData) {
            }
        });
        if (allEncoded) {
            manager.prepareBookForAllEncode(into.getPath());
        } else {
            manager.prepareBook(into.getPath(), false);
        }
        TestSupport.waitUntil(() -> toc != null);
        return new File(into, "OPS");
    }

    @Test
    public void chaptersFollowTheSpineWithNcxTitlesAndTheHeadInserted() throws Exception {
        String ncx = "<ncx><navMap>"
                + "<navPoint id=\"a\" playOrder=\"1\"><navLabel><text>First</text></navLabel><content src=\"t/a.html\"/>"
                + "<navPoint id=\"a2\" playOrder=\"2\"><navLabel><text>First, part two</text></navLabel>"
                + "<content src=\"t/a.html#two\"/></navPoint></navPoint>"
                + "<navPoint id=\"c\" playOrder=\"3\"><navLabel><text>Third</text></navLabel><content src=\"t/c.html\"/>"
                + "</navPoint></navMap></ncx>";
        // The manifest lists c, a, b but the spine reads a, b, c, and the chapter list must follow
        // the spine.
        File ops = prepare(TestEpub.zip(new File(context.getFilesDir(), "r/book.epub"),
                "META-INF/container.xml", CONTAINER,
                "OPS/package.opf", opf(item("c", "t/c.html") + item("a", "t/a.html") + item("b", "t/b.html"),
                        "<itemref idref=\"a\"/><itemref idref=\"b\"/><itemref idref=\"c\"/>"),
                "OPS/toc.ncx", ncx,
                "OPS/t/a.html", TestEpub.chapter("A", "x", "X"),
                "OPS/t/b.html", TestEpub.chapter("B", "y", "Y"),
                "OPS/t/c.html", TestEpub.chapter("C", "z", "Z")));

        assertEquals("Rules", meta.getBookName());
        assertEquals(3, toc.size());
        // The nested a2 point also targets a.html and adds no entry of its own.
        String[] titles = {"First", "First", "Third"};
        String[] files = {"a", "b", "c"};
        for (int i = 0; i < 3; i++) {
            assertEquals(i, toc.get(i).getIndex());
            // a spine item the NCX does not name keeps the title of the one before it
            assertEquals(titles[i], toc.get(i).getTitleName());
            // Source paths are absolute under the returned folder, and they are also the keys of
            // the chapter HTML map.
            String path = new File(ops, "t/" + files[i] + ".html").getPath();
            assertEquals(path, toc.get(i).getSourcePath());
            assertTrue(pages.get(path).startsWith("<html><head>\n<meta name=\"viewport\""));
        }
        // viewer.js is written into the chapters' own folder, here t/.
        assertTrue(new File(ops, "t/viewer.js").exists());
    }

    @Test
    public void withoutAnNcxTitlesComeFromThePages() throws Exception {
        prepare(TestEpub.zip(new File(context.getFilesDir(), "r/plain.epub"),
                "META-INF/container.xml", CONTAINER,
                "OPS/package.opf", opf(item("a", "a.html") + item("b", "b.html"), "<itemref idref=\"b\"/><itemref idref=\"a\"/>"),
                "OPS/a.html", TestEpub.chapter("Alpha", "x", "X"),
                "OPS/b.html", TestEpub.chapter("Beta", "y", "Y")));

        // With no toc.ncx, each title is the one TestEpub.chapter gave the page, in spine order:
        // b, then a.
        assertEquals(2, toc.size());
        assertEquals("Beta", toc.get(0).getTitleName());
        assertEquals("Alpha", toc.get(1).getTitleName());
    }

    @Test
    public void aBookWithANavDocumentIsNotTakenForEpub2() throws Exception {
        // the nav document is the second manifest item, after the NCX
        prepare(TestEpub.book(new File(context.getFilesDir(), "n/nav.epub"), true));
        assertFalse(epub2);
        prepare(TestEpub.book(new File(context.getFilesDir(), "o/old.epub"), false));
        assertTrue(epub2);
    }

    @Test
    public void aHeaderScriptWithDollarsAndBackslashesIsInsertedAsItIs() throws Exception {
        File book = TestEpub.book(new File(context.getFilesDir(), "h/book.epub"), false);
        // The first run unpacks the book. The header script is then written into its OEBPS folder,
        // and a second run must put it at the start of each chapter's head.
        File ops = new File(prepare(book).getParentFile(), "OEBPS");
        // The characters $ and \ are special in a Java regex replacement string, and the page must
        // carry them unchanged.
        String script = "<script>var price = $('#p').text().replace(/\\$/, '');</script>";
        java.nio.file.Files.write(new File(ops, EPubInfoManager.PATH_HEADER_JS).toPath(), script.getBytes());
        prepare(book);
        assertTrue(pages.get(new File(ops, "ch1.xhtml").getPath()).startsWith("<html><head>\n" + script));
    }

    @Test
    public void aMissingBookStillFinishesWhenEveryFileIsEncoded() {
        // With no file at all, the all-encoded run still calls onPrepareFinish, passing an empty
        // list.
        prepare(new File(context.getFilesDir(), "m/gone.epub"), true);
        assertTrue(toc.isEmpty());
    }

    @Test
    public void aBookCutShortIsUnpackedAgainOnceItIsWhole() throws Exception {
        File book = TestEpub.zip(new File(context.getFilesDir(), "t/book.epub"),
                "META-INF/container.xml", CONTAINER,
                "OPS/package.opf", opf(item("a", "a.html") + item("b", "b.html"), "<itemref idref=\"a\"/><itemref idref=\"b\"/>"),
                "OPS/a.html", TestEpub.chapter("A", "x", "X"),
                "OPS/b.html", TestEpub.chapter("B", "y", "Y"));
        byte[] whole = java.nio.file.Files.readAllBytes(book.toPath());
        // cut inside the last page's data, which ends 16 bytes before the central directory
        int directory = java.nio.ByteBuffer.wrap(whole, whole.length - 6, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt();
        java.nio.file.Files.write(book.toPath(), java.util.Arrays.copyOf(whole, directory - 40));
        // The cut book is prepared first and the whole file is then written back. The second run
        // must unpack again and give b.html its full text.
        prepare(book);
        java.nio.file.Files.write(book.toPath(), whole);
        File ops = prepare(book);
        assertTrue(pages.get(new File(ops, "b.html").getPath()).contains("Text of B.</p></body></html>"));
    }

    private static BookmarkInfo bookmark(String id, int chapter, String sectionId) {
        SectionInfo section = new SectionInfo();
        section.setId(sectionId);
        section.setTitle("title " + sectionId);
        BookmarkInfo info = new BookmarkInfo();
        info.setId(id);
        info.setChapterIndex(chapter);
        info.setSectionInfo(section);
        return info;
    }

    @Test
    public void bookmarksAreKeptOncePerPlaceForEachUserAndBook() {
        BookmarkTable table = new BookmarkTable(context);
        // A second bookmark at chapter 1, section s1 for u and b is refused. The same place under
        // another book or another user is accepted.
        assertTrue(table.insert("u", "b", bookmark("200", 1, "s1")));
        assertTrue(table.insert("u", "b", bookmark("100", 0, "")));
        assertFalse(table.insert("u", "b", bookmark("300", 1, "s1")));
        assertTrue(table.insert("u", "other", bookmark("400", 1, "s1")));
        assertTrue(table.insert("v", "b", bookmark("500", 1, "s1")));

        // Only u's two bookmarks for b come back, and the chapter-0 one comes first even though it
        // was inserted second.
        ArrayList<BookmarkInfo> list = table.getBookmarkList("u", "b");
        assertEquals(2, list.size());
        assertEquals("100", list.get(0).getId());
        assertEquals("title s1", list.get(1).getSectionInfo().getTitle());
        assertEquals("200", table.getBookmark("u", "b", 1, "s1").getId());
        assertNull(table.getBookmark("u", "b", 2, "s1"));

        // delete(info) removes one bookmark. delete(user, book) clears that pair and leaves v's
        // bookmark alone.
        table.delete(list.get(1));
        assertNull(table.getBookmark("u", "b", 1, "s1"));
        table.delete("u", "b");
        assertTrue(table.getBookmarkList("u", "b").isEmpty());
        assertEquals(1, table.getBookmarkList("v", "b").size());
    }
}
