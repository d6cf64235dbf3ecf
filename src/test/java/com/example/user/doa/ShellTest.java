/*
 * End-to-end Robolectric tests that run the app's screens as a user would, against the server run
 * by StubServerRule. start builds an activity to resumed. next takes the intent the activity just
 * started and checks its target, and follow starts that target with the same intent, so extras
 * flow from screen to screen. count, bookName, tapBook, tapCategory and pick read and drive lists,
 * grids, pagers and spinners. The tests cover the splash, the home rows, the tabs, the news,
 * server errors, store and category paging, the category levels, search and the contact map.
 */
package com.example.user.doa;

import static com.example.user.doa.TestSupport.logged;
import static com.example.user.doa.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.example.user.doa.Activity.AnnounceDetailActivity;
import com.example.user.doa.Activity.CategoContentActivity;
import com.example.user.doa.Activity.CategoLevel1Activity;
import com.example.user.doa.Activity.CategoLevel2Activity;
import com.example.user.doa.Activity.CategoLevel3Activity;
import com.example.user.doa.Activity.DetailBookActivity;
import com.example.user.doa.Activity.HomeStoreActivity;
import com.example.user.doa.Activity.MainActivity;
import com.example.user.doa.Activity.ShelfActivity;
import com.example.user.doa.Activity.SplashScreenActivity;
import com.example.user.doa.Fragment.AnnounceFragment;
import com.example.user.doa.Fragment.CategoFragment;
import com.example.user.doa.Fragment.ContactFragment;
import com.example.user.doa.Fragment.HomeFragment;
import com.example.user.doa.Fragment.SearchFragment;
import com.example.user.doa.Fragment.UserProFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The start, the main tabs and the store screens, run as a user against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    /**
     * Each test gets the rule's server. One test reconfigures it to answer every request with 500.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, resume and visible. A null intent is accepted, which is how
        // screens that need no extras are started.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the given one has just asked for, after checking which one it is. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // The checked intent is reused as is, so any extras the source screen put on it reach the
        // new activity.
        return start(type, next(from, type));
    }

    private static Intent next(Activity from, Class<? extends Activity> type) {
        // getNextStartedActivity removes the intent from the queue, so each started screen is
        // checked once. After History's intent is taken, the next call sees the following one. If
        // nothing was started it returns null and the line below throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity activity, int id) {
        return Ui.text(activity.findViewById(id));
    }

    /** How many items the list, grid or pager shows (0 before it has an adapter). */
    private static int count(Activity activity, int id) {
        // A RecyclerView or ViewPager is handled by its own adapter type. Any other view is cast
        // to AdapterView, so an unsupported view fails with ClassCastException.
        View view = activity.findViewById(id);
        if (view instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
            return adapter == null ? 0 : adapter.getItemCount();
        }
        if (view instanceof ViewPager) {
            return ((ViewPager) view).getAdapter() == null ? 0 : ((ViewPager) view).getAdapter().getCount();
        }
        AdapterView<?> list = (AdapterView<?>) view;
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static String bookName(Activity activity, int id, int position) {
        RecyclerView grid = activity.findViewById(id);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        // Callers wait for the holder first, as the store and search tests do.
        return Ui.text(grid.findViewHolderForAdapterPosition(position).itemView, R.id.new_item_textview);
    }

    private static void tapBook(Activity activity, int id, int position) {
        ((RecyclerView) activity.findViewById(id)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void tapCategory(Activity activity, String name) {
        AdapterView<?> grid = activity.findViewById(R.id.gridview_catego);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A fresh cell is built for each position instead of reading laid-out children, so a
            // category off screen can still be matched by its label and clicked.
            View cell = grid.getAdapter().getView(i, null, grid);
            if (Ui.text(cell, R.id.textview_catego).equals(name)) {
                grid.performItemClick(cell, i, 0);
                return;
            }
        }
        throw new AssertionError("no category " + name);
    }

    @Test
    public void splashHandsOnToHomeWhichShowsBannersRowsAndOpensBooksAndTheStore() {
        SplashScreenActivity splash = start(SplashScreenActivity.class, null);
        // Advancing the main looper by 1400 ms starts nothing, and 100 ms more finishes the
        // splash. So the hand-off falls after 1400 ms and by 1500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        // peek leaves the intent queued, which lets follow read it below.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        MainActivity main = follow(splash, MainActivity.class);

        assertEquals(main.getString(R.string.home), text(main, R.id.title_txt_height_support));
        assertTrue(main.findViewById(R.id.bottom_menu_home).isSelected());
        // The counts are polled together because the home rows fill from separate server replies
        // in no fixed order.
        waitUntil(() -> count(main, R.id.viewpager_banner) == 3 && count(main, R.id.recycler_recommend) == 4
                && count(main, R.id.recycler_tophit) == 20 && count(main, R.id.recycler_latest) == 20);
        assertEquals("The Silent River", bookName(main, R.id.recycler_recommend, 0));

        tapBook(main, R.id.recycler_recommend, 0);
        Intent detail = next(main, DetailBookActivity.class);
        // The detail intent carries the book's id and name from the tapped recommendation.
        assertEquals(101, detail.getIntExtra("bookcId", 0));
        assertEquals("The Silent River", detail.getStringExtra("cName"));
        main.findViewById(R.id.btn_store).performClick();
        next(main, HomeStoreActivity.class);
    }

    @Test
    public void eachTabShowsItsFragmentAndMarksItsButtonAndTheShelfButtonOpensTheShelf() {
        MainActivity main = start(MainActivity.class, null);
        int[] buttons = {R.id.bottom_menu_categories, R.id.bottom_menu_search, R.id.bottom_menu_contact,
                R.id.bottom_menu_user, R.id.bottom_menu_home};
        int[] titles = {R.string.categories, R.string.search, R.string.contact, R.string.userprofile, R.string.home};
        Class<?>[] fragments = {CategoFragment.class, SearchFragment.class, ContactFragment.class,
                UserProFragment.class, HomeFragment.class};
        // Home is clicked last, so each pass moves away from whichever tab was shown. idle() lets
        // the fragment transaction commit before the title and fragment are read.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(main.getString(titles[i]), text(main, R.id.title_txt_height_support));
            assertTrue(fragments[i].isInstance(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)));
            // Exactly one bottom button is selected, the one just clicked.
            for (int j = 0; j < buttons.length; j++) {
                assertEquals(i == j, main.findViewById(buttons[j]).isSelected());
            }
        }
        main.findViewById(R.id.btn_shelf).performClick();
        next(main, ShelfActivity.class);
    }

    @Test
    public void newsButtonListsTheAnnouncementsAndOpensOne() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.btn_news).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.announce), text(main, R.id.title_txt_height_support));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof AnnounceFragment);
        // News is not a bottom button, so opening it leaves home unselected.
        assertFalse(main.findViewById(R.id.bottom_menu_home).isSelected());

        waitUntil(() -> count(main, R.id.gridview_announce) == 3);
        AdapterView<?> list = main.findViewById(R.id.gridview_announce);
        // The row is built from the adapter so it can be both read and clicked, whether or not it
        // is laid out.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("New e-books this month", Ui.text(first, R.id.textview_title));
        list.performItemClick(first, 0, 0);
        WebView page = follow(main, AnnounceDetailActivity.class).findViewById(R.id.webview);
        waitUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Twenty new novels have joined"));
        // The announcement is shown with JavaScript switched off.
        assertFalse(page.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void newsOutlivesAServerErrorAlsoWhenTheListWasLeftBeforeItsReply() throws Exception {
        server.answerEveryRequestWith(500);
        MainActivity main = start(MainActivity.class, null);
        // the news list is left before its reply comes back
        main.findViewById(R.id.btn_news).performClick();
        // executePendingTransactions commits the news fragment and then its replacement at once,
        // so the news request is in flight when its fragment is already gone.
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.bottom_menu_home).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // The detail screen is started directly, with the announcement id stored in default
        // preferences under "newsId".
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("newsId", "1").commit();
        WebView page = start(AnnounceDetailActivity.class, null).findViewById(R.id.webview);
        // The test waits for two 500 replies to be logged under "TestUp". It then checks that
        // nothing was loaded into the page, and the screens must not crash along the way.
        waitUntil(() -> logged("TestUp", "code=500") == 2);
        assertNull(shadowOf(page).getLastLoadDataWithBaseURL());
    }

    private static void pick(Activity activity, int spinner, int row, String label) {
        activity.findViewById(spinner).performClick();
        // Clicking the spinner opens an AlertDialog list. The row is checked against its label
        // before clicking, and the spinner then shows that label.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        View rowView = dialog.getListView().getAdapter().getView(row, null, dialog.getListView());
        assertEquals(label, Ui.text(rowView, R.id.textView_item));
        shadowOf(dialog).clickOnItem(row);
        assertEquals(label, text(activity, spinner));
    }

    @Test
    public void storePagesPastTwentyOnScrollAndFiltersByTypeAndSort() {
        HomeStoreActivity store = start(HomeStoreActivity.class, null);
        RecyclerView grid = store.findViewById(R.id.book_gridview);
        waitUntil(() -> count(store, R.id.book_gridview) == 20);
        // Scrolling 100000 px reaches the end of the grid, which triggers a request for the next
        // page of 20.
        grid.scrollBy(0, 100000);
        waitUntil(() -> count(store, R.id.book_gridview) == 39);

        // 30 e-books: the second page starts at offset 20, so it adds the last 10
        pick(store, R.id.spinnerType, 1, "อีบุ๊ค");
        waitUntil(() -> count(store, R.id.book_gridview) == 20);
        grid.scrollBy(0, 100000);
        waitUntil(() -> count(store, R.id.book_gridview) == 30);

        // Changing the sort reloads from the start, so the grid drops back to one page of 20.
        pick(store, R.id.spinnerSequence, 0, "ตัวอักษร");
        waitUntil(() -> count(store, R.id.book_gridview) == 20 && grid.findViewHolderForAdapterPosition(0) != null);
        assertEquals("A Lantern in the Rain", bookName(store, R.id.book_gridview, 0));
    }

    @Test
    public void aPageAskedForBeforeTheTypeChangedStaysOutOfTheNewList() {
        HomeStoreActivity store = start(HomeStoreActivity.class, null);
        waitUntil(() -> count(store, R.id.book_gridview) == 20);
        // the second page is asked for, and the type changes before it comes back
        ((RecyclerView) store.findViewById(R.id.book_gridview)).scrollBy(0, 100000);
        pick(store, R.id.spinnerType, 1, "อีบุ๊ค");
        waitUntil(() -> logged("HomeStoreActivity", "offset=20") == 1 && count(store, R.id.book_gridview) == 20);
    }

    @Test
    public void categoriesWalkDownThreeLevelsToTheBooksOfACategory() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.bottom_menu_categories).performClick();
        waitUntil(() -> count(main, R.id.gridview_catego) == 3);
        tapCategory(main, "Knowledge");
        CategoLevel1Activity level1 = follow(main, CategoLevel1Activity.class);
        // The level-1 title comes from the category tapped on the tab.
        assertEquals("Knowledge", text(level1, R.id.title_txt));
        waitUntil(() -> count(level1, R.id.gridview_catego) == 2);
        tapCategory(level1, "History");
        // History goes straight to the content screen with CatId 12, and next consumes that intent
        // without starting it. Science then leads to level 2.
        assertEquals(12, next(level1, CategoContentActivity.class).getIntExtra("CatId", 0));
        tapCategory(level1, "Science");
        CategoLevel2Activity level2 = follow(level1, CategoLevel2Activity.class);
        waitUntil(() -> count(level2, R.id.gridview_catego) == 2);
        tapCategory(level2, "Physics");
        CategoLevel3Activity level3 = follow(level2, CategoLevel3Activity.class);
        waitUntil(() -> count(level3, R.id.gridview_catego) == 2);
        tapCategory(level3, "Mechanics");
        CategoContentActivity content = follow(level3, CategoContentActivity.class);
        assertEquals("Mechanics", text(content, R.id.title_txt));
        // After three levels, Mechanics opens the content screen with its name as title and two
        // books.
        waitUntil(() -> count(content, R.id.book_gridview) == 2);
    }

    @Test
    public void categoryBooksPageSortAndSayWhenNoneMatchTheType() {
        // The content screen takes its title and category from the CatName and CatId extras.
        CategoContentActivity content = start(CategoContentActivity.class,
                new Intent().putExtra("CatName", "Novels").putExtra("CatId", 21));
        RecyclerView grid = content.findViewById(R.id.book_gridview);
        waitUntil(() -> count(content, R.id.book_gridview) == 20);
        grid.scrollBy(0, 100000);
        // The second page brings the count to 24, one page of 20 plus 4.
        waitUntil(() -> count(content, R.id.book_gridview) == 24);

        pick(content, R.id.spinnerSequence, 0, "ตัวอักษร");
        waitUntil(() -> count(content, R.id.book_gridview) == 20 && grid.findViewHolderForAdapterPosition(0) != null);
        assertEquals("A Lantern in the Rain", bookName(content, R.id.book_gridview, 0));
        // The empty-list message stays hidden while books are shown.
        assertEquals(View.GONE, content.findViewById(R.id.textview_content).getVisibility());

        // Type row 2 gives no books. The message turns visible and the grid count drops to 0.
        pick(content, R.id.spinnerType, 2, "มีเดีย");
        waitUntil(() -> content.findViewById(R.id.textview_content).getVisibility() == View.VISIBLE);
        assertEquals(0, count(content, R.id.book_gridview));
    }

    @Test
    public void searchSuggestsWhileTypingListsResultsAndOpensABook() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.bottom_menu_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AutoCompleteTextView box = main.findViewById(R.id.autoComplete_search);
        waitUntil(() -> box.getAdapter() != null);
        box.requestFocus();
        // whole is the unfiltered suggestion count, which is used later to confirm that clearing
        // the text restores it.
        int whole = box.getAdapter().getCount();
        box.setText("ri");
        // Robolectric leaves the window's app visibility off, so the drop-down itself cannot open here:
        // the test reads the suggestions the typed text has filtered
        waitUntil(() -> box.getAdapter().getCount() == 3);
        // the server's word first, then the librarian's suggestions under their heading
        assertEquals("river", box.getAdapter().getItem(0).toString());
        // Row 1 is built directly to read its title and its librarian marker.
        View librarian = box.getAdapter().getView(1, null, null);
        assertEquals("Classical Mechanics Primer", Ui.text(librarian, R.id.textView_search));
        assertEquals(View.VISIBLE, librarian.findViewById(R.id.textView_librarian).getVisibility());
        // deleting the last letter filters with no text, which gives the whole list back
        box.setText("r");
        box.setText("");
        waitUntil(() -> box.getAdapter().getCount() == whole);

        box.setText("river");
        main.findViewById(R.id.btn_search).performClick();
        // Searching "river" lists three books. The result line is the format string filled with
        // "3".
        waitUntil(() -> count(main, R.id.recycler_search) == 3);
        assertEquals(main.getString(R.string.shell_search_result, "3"), text(main, R.id.textview_result));
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.recycler_search)).findViewHolderForAdapterPosition(0) != null);
        assertEquals("River of Stars", bookName(main, R.id.recycler_search, 0));
        tapBook(main, R.id.recycler_search, 0);
        assertEquals("River of Stars", next(main, DetailBookActivity.class).getStringExtra("cName"));
    }

    @Test
    public void contactPutsTheMarkerOnTheMapAndSwitchesBetweenTheTwoLibraries() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.bottom_menu_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The map container's first child is a TextView, and its text ends with the marker line
        // the test expects for the default library.
        TextView map = (TextView) ((android.view.ViewGroup) main.findViewById(R.id.map)).getChildAt(0);
        assertTrue(map.getText().toString(), map.getText().toString()
                .endsWith("Marker 13.848316,100.574028 กรมวิชาการเกษตร [info window]"));
        // The second library's block starts hidden.
        assertEquals(View.GONE, main.findViewById(R.id.linearLayout_2).getVisibility());

        main.findViewById(R.id.btn_filter).performClick();
        AdapterView<?> list = main.findViewById(R.id.list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Picking row 1 sets the button text and hides the list. It also swaps the layouts, hiding
        // linearLayout_hide and linearLayout_1 and showing linearLayout_2.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertEquals("ห้องสมุดพิพิธภัณฑ์พืชสิรินธร", text(main, R.id.btn_filter));
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.linearLayout_hide).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.linearLayout_1).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayout_2).getVisibility());
    }
}
