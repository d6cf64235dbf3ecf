/*
 * Writes three download rows for user 15 into the shelf database and checks its queries against
 * them: the name search, the type-filtered and full sorts, the favourite and date updates, the
 * download check, and deleting by row id. Each step reads what the steps before it wrote, so the
 * order of the calls matters.
 */
package com.example.user.doa;

import static org.junit.Assert.assertEquals;

import com.example.user.doa.Item.DatabaseShelfIem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseShelfTest {

    /**
     * Every row belongs to user 15 and has sub "1"; only the id, name, type and date vary between
     * them.
     */
    private static DatabaseShelfIem row(int cId, String name, int cTypeId, String date) {
        return new DatabaseShelfIem(15, cId, name, cTypeId, "http://img/" + cId + ".png", "1", "cat",
                "author", "/books/" + cId + "-" + cTypeId + ".pdf", date, "http://file/" + cId, 0);
    }

    @Test
    public void downloadRowIsFoundListedMarkedAndDeleted() {
        DatabaseShelf shelf = new DatabaseShelf(RuntimeEnvironment.getApplication());
        shelf.AddDataDowload(row(7, "Banana", 1, "2026-01-02"));
        shelf.AddDataDowload(row(8, "Apple", 1, "2026-01-03"));
        shelf.AddDataDowload(row(9, "Cherry", 2, "2026-01-01"));

        // "nan" is a substring inside "Banana", so the search matches anywhere in the name and is
        // scoped to the user, since user 16 gets nothing.
        ArrayList<DatabaseShelfIem> found = shelf.getSearch("15", "nan");
        assertEquals(1, found.size());
        assertEquals(7, found.get(0).getBookcId());
        assertEquals(0, shelf.getSearch("16", "nan").size());

        // The name sort with the type 1 label returns the two type 1 rows, with "Apple" before
        // "Banana".
        ArrayList<DatabaseShelfIem> ebooksByName = shelf.getSortTypeDateText("15", "ตัวอักษร", "อีบุ๊ค");
        assertEquals(2, ebooksByName.size());
        assertEquals("Apple", ebooksByName.get(0).getBookcName());
        // The media label selects the cTypeId 2 row, Cherry with id 9.
        ArrayList<DatabaseShelfIem> mediaByDate = shelf.getSortTypeDateText("15", "วันที่", "มีเดีย");
        assertEquals(1, mediaByDate.size());
        assertEquals(9, mediaByDate.get(0).getBookcId());
        // The date sort puts 2026-01-01 (id 9) first and 2026-01-03 (id 8) last, so older dates
        // come first.
        ArrayList<DatabaseShelfIem> allByDate = shelf.getSortByAll("15", "วันที่");
        assertEquals(9, allByDate.get(0).getBookcId());
        assertEquals(8, allByDate.get(2).getBookcId());

        // Both updates find the row by user, id and type; the last argument is the new favourite
        // flag or the new date.
        shelf.UpdateDataFavorite(15, 7, 1, 1);
        shelf.UpdateData(15, 7, 1, "2026-02-01");
        DatabaseShelfIem banana = shelf.openFromDetail("15", 7, 1).get(0);
        assertEquals(1, banana.getIsFavorite());
        assertEquals("2026-02-01", banana.getDownloadDate());
        assertEquals(1, shelf.checkDownloadBook("15", "7", "1").size());

        // Deleting uses the table's own row id, read back from the opened row, not the book id;
        // two of user 15's rows remain afterwards.
        shelf.DeleteBook(banana.getId());
        assertEquals(0, shelf.openFromDetail("15", 7, 1).size());
        assertEquals(2, shelf.getDataShelf("15").size());
    }
}
