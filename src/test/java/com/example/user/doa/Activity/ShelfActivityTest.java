/*
 * Tests the shelf screen against rows written straight into the shelf database, with the stub
 * server rule answering the requests for type and sort labels. open() seeds the rows and logs in
 * member 15, and each test then works the screen through its helpers. Those helpers switch between
 * grid and list mode, pick rows from the type and sort dialogs, and long-click a book for its
 * manage dialog. The tests check the grid's empty slot, filtering, sorting, search and clearing,
 * favouriting and deleting under a filter, and which reader each kind of book opens in.
 */
package com.example.user.doa.Activity;

import static com.example.user.doa.TestSupport.waitUntil;
import static com.example.user.doa.Ui.logIn;
import static com.example.user.doa.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.user.doa.DatabaseShelf;
import com.example.user.doa.Item.DatabaseShelfIem;
import com.example.user.doa.R;
import com.example.user.doa.StubServerRule;
import com.example.user.doa.widgets.MyTextView;
import com.example.user.doa.widgets.MyTextViewBold;
import com.lanvitix.epubindi.EpubViewerScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShelfActivityTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    private ShelfActivity shelf;

    /**
     * Writes one download row for the user; the file path ends in ".pdf" only when sub is "1", so
     * shelve(15, 101, ..., 1, "1", ...) stores "/sdcard/DOA eLibrary/101-1.pdf", and every other
     * sub gives ".epub".
     */
    private static void shelve(int user, int cId, String name, int cTypeId, String sub, String date) {
        new DatabaseShelf(RuntimeEnvironment.getApplication()).AddDataDowload(new DatabaseShelfIem(user, cId, name, cTypeId, "",
                sub, "cat", "author", "/sdcard/DOA eLibrary/" + cId + "-" + cTypeId + (sub.equals("1") ? ".pdf" : ".epub"), date,
                "http://203.0.113.10:8080/doa_elib/files/" + cId, 0));
    }

    private void open() {
        // Three rows belong to member 15; the row for member 16 must never show, since only member
        // 15 is logged in.
        shelve(15, 101, "The Silent River", 1, "1", "2016-02-09 19:01:10");
        shelve(15, 102, "A Lantern in the Rain", 1, "2", "2016-03-01 08:00:00");
        shelve(15, 201, "Optics Lecture (Video)", 2, "4", "2016-01-20 12:00:00");
        shelve(16, 103, "Harbour Lights", 1, "3", "2016-02-01 09:00:00");
        logIn("15");
        // The rows and the login must be in place before setup(), because the activity reads the
        // shelf while it is being created.
        shelf = Robolectric.buildActivity(ShelfActivity.class).setup().get();
    }

    private GridView shown() {
        GridView grid = shelf.findViewById(R.id.book_gridview);
        // Only one of the two views is visible at a time, so the visible one tells which mode the
        // screen is in.
        return grid.getVisibility() == View.VISIBLE ? grid : shelf.findViewById(R.id.gridview_list);
    }

    /** Names of the shown books (list mode), in order. */
    private List<String> names() {
        // Always switches to list mode first, so every name is read from the list view.
        shelf.findViewById(R.id.btn_list).performClick();
        GridView list = shown();
        // Robolectric does not lay out adapter views by itself; this creates a child view for
        // every adapter item so getChildAt works.
        shadowOf(list).populateItems();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.textview_title));
        }
        return names;
    }

    /** Picks a row of the type or sort dialog once its labels have come from the server; returns the label. */
    private String choose(int spinner, int row) {
        // Each try opens the dialog anew; a dialog opened before the labels arrived is dismissed,
        // so the next try reads a fresh one built from the loaded labels.
        waitUntil(() -> {
            shelf.findViewById(spinner).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // until then the dialog has no rows
            boolean ready = dialog.getListView() != null;
            if (!ready) {
                dialog.dismiss();
            }
            return ready;
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView rows = dialog.getListView();
        // The label is read from the row's view before the click, since clicking closes the
        // dialog.
        String label = text(rows.getAdapter().getView(row, null, rows));
        shadowOf(dialog).clickOnItem(row);
        return label;
    }

    private void manage(int position, int button) {
        GridView view = shown();
        shadowOf(view).populateItems();
        // A long click opens the manage dialog for the book at that position; in these tests its
        // negative button marks a favourite and its neutral button deletes.
        view.getOnItemLongClickListener().onItemLongClick(view, view.getChildAt(position), position, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Runs the refresh that the button posts, so later reads see the updated shelf.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void shelfShowsTheMembersBooksAsGridAndList() {
        open();
        GridView grid = shown();
        assertEquals(R.id.book_gridview, grid.getId());
        // three books and one empty slot fill two rows of two
        assertEquals(4, grid.getAdapter().getCount());
        shadowOf(grid).populateItems();
        assertEquals(View.INVISIBLE, grid.getChildAt(3).findViewById(R.id.imageView_book1).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.imageView_type).getVisibility());
        // the empty slot's cell, reused for a book in the same column, shows the book again
        View reused = grid.getAdapter().getView(1, grid.getChildAt(3), grid);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.imageView_book1).getVisibility());
        // newest download first until another order is chosen
        assertEquals(List.of("Optics Lecture (Video)", "The Silent River", "A Lantern in the Rain"), names());
        assertEquals(R.id.gridview_list, shown().getId());
    }

    @Test
    public void typeFilterAndSortUseTheServersLabels() {
        open();
        // Type row 1 keeps only the cTypeId 1 rows, and the spinner then shows the chosen label.
        assertEquals("อีบุ๊ค", choose(R.id.spinnerType, 1));
        assertEquals("อีบุ๊ค", text(shelf.findViewById(R.id.spinnerType)));
        assertEquals(List.of("The Silent River", "A Lantern in the Rain"), names());
        // Sort row 0 orders by name, which puts "A Lantern in the Rain" before "The Silent River".
        assertEquals("ตัวอักษร", choose(R.id.spinnerSequence, 0));
        assertEquals(List.of("A Lantern in the Rain", "The Silent River"), names());
        assertEquals("มีเดีย", choose(R.id.spinnerType, 2));
        assertEquals(List.of("Optics Lecture (Video)"), names());
        assertEquals("ทั้งหมด", choose(R.id.spinnerType, 0));
        // Type row 0 brings back all three books, still in the name order chosen above.
        assertEquals(List.of("A Lantern in the Rain", "Optics Lecture (Video)", "The Silent River"), names());
    }

    @Test
    public void searchByNameAndClearIt() {
        open();
        EditText box = shelf.findViewById(R.id.search_box);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A tap in the middle of the box gives it touch focus, as a user's would.
            box.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, box.getWidth() / 2f, box.getHeight() / 2f, 0));
        }
        // Robolectric does not follow focus for Activity.getCurrentFocus()
        shadowOf(shelf).setCurrentFocus(box);
        box.setText("river");
        // The search runs on the search action, not on each change of text; "river" matches only
        // "The Silent River", so the match ignores case.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(List.of("The Silent River"), names());
        // favourite in list mode keeps the search
        manage(0, AlertDialog.BUTTON_NEGATIVE);
        // After the favourite is set, the list still holds only the one matching book.
        assertEquals(1, shown().getAdapter().getCount());
        // a tap on the clear mark at the box's right end
        float x = box.getRight() - 2;
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, box.getHeight() / 2f, 0));
        assertEquals("", box.getText().toString());
        // Clearing the box also drops the search, so all three books come back.
        assertEquals(3, names().size());
    }

    @Test
    public void favouriteAndDeleteKeepTheChosenFilter() {
        open();
        choose(R.id.spinnerType, 1);
        // Grid mode is chosen so the favourite mark can be checked on a grid cell.
        shelf.findViewById(R.id.btn_grid).performClick();
        manage(0, AlertDialog.BUTTON_NEGATIVE);
        GridView grid = shown();
        // Two filtered books fill one full row, so there is no empty slot.
        assertEquals(2, grid.getAdapter().getCount());
        shadowOf(grid).populateItems();
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.imageView_favorite).getVisibility());
        // Position 0 is book 101 here, and the database row itself carries the favourite flag.
        assertEquals(1, new DatabaseShelf(RuntimeEnvironment.getApplication()).openFromDetail("15", 101, 1).get(0).getIsFavorite());

        // Each delete removes the book at position 0 and redraws the shelf under the same type
        // filter.
        manage(0, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(List.of("A Lantern in the Rain"), names());
        manage(0, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(List.of(), names());
        assertEquals("อีบุ๊ค", text(shelf.findViewById(R.id.spinnerType)));
        // Only the cTypeId 2 row is left for member 15 after both filtered books are deleted.
        assertEquals(1, new DatabaseShelf(RuntimeEnvironment.getApplication()).getSortByAll("15", "วันที่").size());
    }

    @Test
    public void shelfTextViewsTakeNullAsEmptyText() {
        for (TextView view : new TextView[] {new MyTextView(RuntimeEnvironment.getApplication()),
                new MyTextViewBold(RuntimeEnvironment.getApplication())}) {
            // Both custom views must turn a null text into an empty string instead of keeping
            // null.
            view.setText(null);
            assertEquals("", view.getText().toString());
        }
    }

    @Test
    public void booksOpenInTheirReaders() {
        open();
        // In name order, position 0 is book 102 (sub "2", epub), position 1 is the video (sub "4")
        // and position 2 is book 101 (sub "1", pdf).
        choose(R.id.spinnerSequence, 0);
        GridView view = shown();
        shadowOf(view).populateItems();
        String[] readers = {EpubViewerScreen.class.getName(), VideoViewActivity.class.getName(), PdfFlipActivity.class.getName()};
        for (int i = 0; i < 3; i++) {
            view.performItemClick(view.getChildAt(i), i, 0);
            Intent started = shadowOf(shelf).getNextStartedActivity();
            assertEquals(readers[i], started.getComponent().getClassName());
            if (i == 0) {
                // The unique key is the book's id and type joined by a dash: cId 102 and cTypeId 1
                // give "102-1".
                assertEquals("102-1", started.getStringExtra("KEY_CONTENT_UNIQUE"));
            }
        }
        // Position 3 is the grid's empty slot, so a click on it must start nothing.
        view.performItemClick(view.getChildAt(3), 3, 0);
        assertEquals(null, shadowOf(shelf).getNextStartedActivity());
    }
}
