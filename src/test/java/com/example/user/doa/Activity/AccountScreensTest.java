/*
 * Robolectric tests drive the account screens (profile, change password, forgot password, download
 * history and borrowed list) through their views, against the HTTP server that StubServerRule
 * serves. Each test builds a screen, types and taps through the Ui helpers, and polls with
 * waitUntil for the asynchronous server answer before asserting. setUp logs in user 15 first, so a
 * test that needs another member or a guest calls logIn again. The last three tests switch the
 * rule to answer every request with status 500, and one also has it refuse connections, then check
 * which toast each screen shows and whether it stays open.
 */
package com.example.user.doa.Activity;

import static com.example.user.doa.TestSupport.waitUntil;
import static com.example.user.doa.Ui.logIn;
import static com.example.user.doa.Ui.tapForToast;
import static com.example.user.doa.Ui.text;
import static com.example.user.doa.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.example.user.doa.R;
import com.example.user.doa.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The member's screens the user tab opens, against the server stand-in (member1 is user 15). */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Toast the profile screen shows when its load or its save fails, whether the server answers
     * an error status or refuses the connection.
     */
    private static final String CONNECT = "กรุณาเชื่อมต่ออินเตอร์เน็ต หรือเข้าสู่ระบบ";
    /**
     * Toast both history screens show when the server answers an error, as opposed to the
     * empty-data toast in emptyHistoriesSayThereIsNoData.
     */
    private static final String NOT_FOUND = "ไม่พบข้อมูล !";

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * Runs before each test, so every screen starts with user 15 logged in unless the test logs in
     * someone else.
     */
    @Before
    public void setUp() {
        logIn("15");
    }

    /**
     * setup() takes the activity through create, start and resume, but server answers may still be
     * arriving, so callers wait before reading data views.
     */
    private static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static GridView loaded(Activity activity, int id) {
        GridView grid = activity.findViewById(id);
        // The null check comes first so the && stops before getCount is called on a grid that has
        // no adapter yet; the grid counts as loaded once every adapter item has a child view.
        waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount());
        return grid;
    }

    @Test
    public void profileShowsTheMemberAndSavesAnEdit() {
        UserProfileActivity activity = start(UserProfileActivity.class);
        View phone = activity.findViewById(R.id.editText_phone);
        // The fields fill in asynchronously, so the name is waited for before the e-mail is read,
        // and the phone field starts disabled.
        waitUntil(() -> text(activity.findViewById(R.id.editText_name)).equals("Somchai"));
        assertEquals("member1@library.example", text(activity.findViewById(R.id.editText_email)));
        assertFalse(phone.isEnabled());
        // title_btn switches to edit mode and enables the phone field; a successful save disables
        // it again.
        activity.findViewById(R.id.title_btn).performClick();
        assertTrue(phone.isEnabled());
        type(phone, "0899999999");
        assertEquals("แก้ไขข้อมูลเรียบร้อย", tapForToast(activity.findViewById(R.id.save_btn)));
        assertFalse(phone.isEnabled());
        // A newly started screen loads from the server again, so seeing the new number here shows
        // that the edit was stored and not just kept in the old view.
        View reopened = start(UserProfileActivity.class).findViewById(R.id.editText_phone);
        waitUntil(() -> text(reopened).equals("0899999999"));
    }

    @Test
    public void changePasswordRejectsAWrongOldOneAndTakesTheRightOne() {
        ChangPassActivity activity = start(ChangPassActivity.class);
        View change = activity.findViewById(R.id.btn_change);
        // The inputs change one field at a time, so each toast answers a single case: new password
        // equal to the old one, then new and repeat differing, then a wrong old password, and last
        // all correct.
        type(activity.findViewById(R.id.editText_oldpass), "pass1234");
        type(activity.findViewById(R.id.editText_newpass), "pass1234");
        type(activity.findViewById(R.id.editText_newpass_again), "newpass9");
        assertEquals("กรุณาเปลี่ยนรหัสผ่านใหม่", tapForToast(change));
        type(activity.findViewById(R.id.editText_newpass), "newpass8");
        assertEquals("รหัสผ่านใหม่ไม่ถูกต้อง", tapForToast(change));
        type(activity.findViewById(R.id.editText_newpass), "newpass9");
        type(activity.findViewById(R.id.editText_oldpass), "guess000");
        assertEquals("รหัสผ่านเก่าไม่ถูกต้อง", tapForToast(change));
        // A rejected change leaves the screen open; only the accepted one finishes it.
        assertFalse(activity.isFinishing());
        type(activity.findViewById(R.id.editText_oldpass), "pass1234");
        assertEquals("เปลี่ยนรหัสผ่านสำเร็จ", tapForToast(change));
        assertTrue(activity.isFinishing());
        // For the guest id "0" the change button starts disabled.
        logIn("0");
        assertFalse(start(ChangPassActivity.class).findViewById(R.id.btn_change).isEnabled());
    }

    @Test
    public void forgotPasswordSendsTheEmailAndShowsTheAnswer() {
        ForgotPassActivity activity = start(ForgotPassActivity.class);
        type(activity.findViewById(R.id.editText_email), "nobody@library.example");
        // An unknown address gets a toast and the screen stays; a known one gets the toast and the
        // screen finishes.
        assertEquals("No member has this e-mail address", tapForToast(activity.findViewById(R.id.btn_send)));
        assertFalse(activity.isFinishing());
        type(activity.findViewById(R.id.editText_email), "member1@library.example");
        assertEquals("A password reset link has been sent to member1@library.example",
                tapForToast(activity.findViewById(R.id.btn_send)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadHistoryListsTheMembersBooksAndOpensADetail() {
        DownloadActivity activity = start(DownloadActivity.class);
        GridView grid = loaded(activity, R.id.gridview_announce);
        assertEquals(2, grid.getChildCount());
        assertEquals("Light and Lenses", text(grid.getChildAt(0), R.id.textview_title));
        assertEquals("2016-04-03 10:20:45", text(grid.getChildAt(0), R.id.textview_date));
        assertEquals("The Silent River", text(grid.getChildAt(1), R.id.textview_title));
        grid.getChildAt(1).findViewById(R.id.open_btn).performClick();
        // Robolectric records a started intent instead of launching it, so getNextStartedActivity
        // reads back what open_btn sent.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailBookActivity.class.getName(), detail.getComponent().getClassName());
        // Both extras are read with a default of 0, so a missing extra fails these assertions.
        assertEquals(101, detail.getIntExtra("bookcId", 0));
        assertEquals(1, detail.getIntExtra("cTypeId", 0));
    }

    @Test
    public void borrowedListRenewsARenewableItemOnce() {
        TransectionActivity activity = start(TransectionActivity.class);
        GridView grid = loaded(activity, R.id.gridview_tran);
        assertEquals(3, grid.getChildCount());
        View first = grid.getChildAt(0);
        View renew = first.findViewById(R.id.textview_btn);
        assertEquals("History of Siam", text(first, R.id.textview_title));
        assertEquals("2016-09-15", text(first, R.id.textview_date));
        assertEquals("20", text(grid.getChildAt(2), R.id.textview_bath));
        // Whether renewal is possible is decided per item: the first row's button is enabled and
        // the second row's is not.
        assertTrue(renew.isEnabled());
        assertFalse(grid.getChildAt(1).findViewById(R.id.textview_btn).isEnabled());

        renew.performClick();
        // The renewal is confirmed with the dialog's negative button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The button is disabled only once the renewal answer comes back, hence the wait.
        waitUntil(() -> !renew.isEnabled());
        Intent refreshed = shadowOf(activity).getNextStartedActivity();
        // The intent the screen started after renewing is used to build a new TransectionActivity,
        // whose list is loaded again from the server.
        View renewed = loaded(Robolectric.buildActivity(TransectionActivity.class, refreshed).setup().get(), R.id.gridview_tran)
                .getChildAt(0);
        // The due date is now one week after the one shown before renewal, and an item renewed
        // once cannot be renewed again.
        assertEquals("2016-09-22", text(renewed, R.id.textview_date));
        assertFalse(renewed.findViewById(R.id.textview_btn).isEnabled());
    }

    @Test
    public void emptyHistoriesSayThereIsNoData() {
        // Member 16 has no downloads and no loans, so each screen toasts instead of filling a
        // grid.
        logIn("16");
        start(DownloadActivity.class);
        toastSays("ไม่มีข้อมูล !");
        // Clearing the first toast keeps the second wait from passing on the toast the download
        // screen already showed.
        ShadowToast.reset();
        start(TransectionActivity.class);
        toastSays("ไม่มีข้อมูล !");
    }

    private static void toastSays(String text) {
        // Polls rather than reading once, since the toast appears only after the asynchronous
        // answer.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void profileSaysWhenLoadingOrSavingFails() throws Exception {
        // With every request answered by status 500, both the initial load and the save fall back
        // to the CONNECT toast.
        server.answerEveryRequestWith(500);
        UserProfileActivity activity = start(UserProfileActivity.class);
        toastSays(CONNECT);
        activity.findViewById(R.id.title_btn).performClick();
        assertEquals(CONNECT, tapForToast(activity.findViewById(R.id.save_btn)));
        // A refused connection fails in a different way from an error status, yet the profile
        // shows the same toast.
        server.refuseConnections();
        activity.findViewById(R.id.title_btn).performClick();
        assertEquals(CONNECT, tapForToast(activity.findViewById(R.id.save_btn)));
    }

    @Test
    public void passwordScreensSayWhenTheServerAnswersAnError() throws Exception {
        server.answerEveryRequestWith(500);
        ChangPassActivity change = start(ChangPassActivity.class);
        type(change.findViewById(R.id.editText_oldpass), "pass1234");
        type(change.findViewById(R.id.editText_newpass), "newpass9");
        type(change.findViewById(R.id.editText_newpass_again), "newpass9");
        // Change password and forgot password both show this toast on an error status and stay
        // open.
        assertEquals("กรุณาเชื่อมต่ออินเตอร์เน็ต", tapForToast(change.findViewById(R.id.btn_change)));
        assertFalse(change.isFinishing());
        ForgotPassActivity forgot = start(ForgotPassActivity.class);
        type(forgot.findViewById(R.id.editText_email), "member1@library.example");
        assertEquals("กรุณาเชื่อมต่ออินเตอร์เน็ต", tapForToast(forgot.findViewById(R.id.btn_send)));
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void historiesAndRenewalSayWhenTheServerAnswersAnError() throws Exception {
        // The renew button is taken while the server still answers normally; errors are switched
        // on afterwards so that only the renewal request fails.
        View renew = loaded(start(TransectionActivity.class), R.id.gridview_tran).getChildAt(0).findViewById(R.id.textview_btn);
        server.answerEveryRequestWith(500);
        renew.performClick();
        // The negative button sends the renewal, and its failure toast is read from that tap.
        assertEquals("ไม่สามารถต่อเวลาได้ !",
                tapForToast(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE)));
        start(TransectionActivity.class);
        // With errors on, both histories toast NOT_FOUND rather than the empty-data text.
        toastSays(NOT_FOUND);
        ShadowToast.reset();
        DownloadActivity download = start(DownloadActivity.class);
        toastSays(NOT_FOUND);
        // The download screen hides its progress bar once the failed load ends.
        assertEquals(View.GONE, download.findViewById(R.id.progressBar).getVisibility());
    }
}
