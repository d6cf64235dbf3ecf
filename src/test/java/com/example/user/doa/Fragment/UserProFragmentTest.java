/*
 * Tests the user tab hosted in a bare FragmentActivity, driving its login and register dialogs
 * against the stub server rule. open() adds the tab and returns the login dialog it shows, and
 * login() and firstStep() fill the dialog fields and return the toast each tap produces. The tests
 * cover guest and member logins, logout with the remembered details, the input rules, the two-step
 * registration, and answers of HTTP 500. A final test checks that a name request which fails after
 * the tab has been removed shows no toast. The Otto subscriber method counts the cancel-download
 * events that logout posts.
 */
package com.example.user.doa.Fragment;

import static com.example.user.doa.TestSupport.waitUntil;
import static com.example.user.doa.Ui.logIn;
import static com.example.user.doa.Ui.tapForToast;
import static com.example.user.doa.Ui.text;
import static com.example.user.doa.Ui.type;
import static com.example.user.doa.Ui.userId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.example.user.doa.Activity.ForgotPassActivity;
import com.example.user.doa.BusService.BusProvider;
import com.example.user.doa.R;
import com.example.user.doa.StubServerRule;
import com.squareup.otto.Subscribe;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

/** The user tab, shown in a plain FragmentActivity, with its login and register dialogs. */
@RunWith(RobolectricTestRunner.class)
public class UserProFragmentTest {
    /**
     * Text of the name button when nobody is logged in.
     */
    private static final String NOT_LOGGED_IN = "ยังไม่ได้เข้าสู่ระบบ";
    /**
     * Toast for an empty user name or password.
     */
    private static final String EMPTY = "กรุณากรอก รหัสสมาชิกหรือรหัสผ่าน";
    /**
     * Toast when a login is refused, including for special characters.
     */
    private static final String WRONG = "รหัสสมาชิกหรือรหัสผ่านไม่ถูกต้อง";
    /**
     * Toast whenever the server answers with an error.
     */
    private static final String CONNECT = "กรุณาเชื่อมต่ออินเตอร์เน็ต";

    @Rule
    public final StubServerRule server = new StubServerRule();

    private FragmentActivity activity;
    /**
     * Counted by onCancelDownload while this test object is registered on the bus.
     */
    private int cancelEvents;

    /** Opens the tab; returns the login dialog it shows. */
    private Dialog open() {
        add();
        // Runs the main looper so the login dialog that the tab posts has been shown.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private String name() {
        return text(activity.findViewById(R.id.user_name_btn));
    }

    private boolean memberButtonsEnabled() {
        // All four member buttons must agree, so the profile button's state stands for the whole
        // set.
        boolean on = activity.findViewById(R.id.user_profilet_btn).isEnabled();
        for (int id : new int[] {R.id.user_changpass_btn, R.id.user_download_btn, R.id.user_rent_btn}) {
            assertEquals(on, activity.findViewById(id).isEnabled());
        }
        return on;
    }

    private static String login(Dialog dialog, String user, String password) {
        type(dialog.findViewById(R.id.editText_username), user);
        type(dialog.findViewById(R.id.editText_passworld), password);
        return tapForToast(dialog.findViewById(R.id.btn_login));
    }

    /** Fills the register dialog's first step and taps it; returns its toast, or null once the e-mail step shows. */
    private static String firstStep(Dialog register, String user, String password, String again) {
        type(register.findViewById(R.id.editText_username), user);
        type(register.findViewById(R.id.editText_passworld), password);
        type(register.findViewById(R.id.editText_passagain), again);
        // Clears any earlier toast, so a toast left from a previous try is not taken as this
        // step's answer.
        ShadowToast.reset();
        register.findViewById(R.id.btn_register).performClick();
        // The user name check goes to the server, so the wait ends on whichever outcome shows
        // first: a toast for a rejection, or the e-mail field for a pass.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null
                || register.findViewById(R.id.editText_email).getVisibility() == View.VISIBLE);
        return ShadowToast.getTextOfLatestToast();
    }

    @Subscribe
    public void onCancelDownload(UserProFragment.notifyCancelDownload event) {
        // Registered only around the logout click in memberLogsInRememberedAndLogsOut, so other
        // tests leave the count at zero.
        cancelEvents++;
    }

    @Test
    public void nobodyLoggedInSeesOneLoginDialogAndGuestKeepsMemberButtonsOff() {
        Dialog login = open();
        // Only one login dialog may be shown, even though the tab is created and resumed.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(NOT_LOGGED_IN, name());
        assertFalse(memberButtonsEnabled());
        login.findViewById(R.id.textview_forgot).performClick();
        assertEquals(ForgotPassActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The guest link closes the dialog and sets user id "0", while the member buttons stay
        // disabled.
        login.findViewById(R.id.textview_guess).performClick();
        assertFalse(login.isShowing());
        assertEquals("Guess", name());
        assertEquals("0", userId());
        assertFalse(memberButtonsEnabled());
    }

    @Test
    public void memberLogsInRememberedAndLogsOut() {
        Dialog login = open();
        // The radio button turns on "remember", which keeps the user name and password for the
        // next dialog.
        login.findViewById(R.id.radioButton).performClick();
        assertEquals("คุณ member1 ได้เข้าสู่ระบบ", login(login, "member1", "pass1234"));
        assertFalse(login.isShowing());
        assertEquals("15", userId());
        // The member name is loaded from the server after the login, so the test waits for it
        // instead of reading it at once.
        waitUntil(() -> name().equals("member1"));
        assertTrue(memberButtonsEnabled());

        BusProvider.getInstance().register(this);
        activity.findViewById(R.id.user_logout_btn).performClick();
        BusProvider.getInstance().unregister(this);
        // Logout posts exactly one cancel-download event and clears the user id to an empty
        // string.
        assertEquals(1, cancelEvents);
        assertEquals("", userId());
        assertEquals(NOT_LOGGED_IN, name());
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != login && again.isShowing());
        // Because remember was on, the new login dialog comes prefilled with the same user name
        // and password.
        assertEquals("member1", text(again.findViewById(R.id.editText_username)));
        assertEquals("pass1234", text(again.findViewById(R.id.editText_passworld)));
        // Cancelling the dialog without logging in leaves the member buttons disabled.
        again.cancel();
        assertFalse(memberButtonsEnabled());
    }

    @Test
    public void loginRules() {
        Dialog login = open();
        // An empty password is caught with its own message; special characters in either field, or
        // a wrong password, all give the same refusal.
        assertEquals(EMPTY, login(login, "member1", ""));
        assertEquals(WRONG, login(login, "member^1", "pass1234"));
        assertEquals(WRONG, login(login, "member1", "pass#1234"));
        assertEquals(WRONG, login(login, "member1", "wrong999"));
        assertTrue(login.isShowing());
        assertEquals("", userId());
        // without "remember" nothing is kept for the next dialog
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(activity).getString("username", ""));
    }

    @Test
    public void newUserRegistersWithEmailThenLogsIn() {
        Dialog login = open();
        login.findViewById(R.id.textview_register).performClick();
        Dialog register = ShadowDialog.getLatestDialog();
        assertFalse(login.isShowing());
        // A null toast means the first step passed and the e-mail step replaced the user name
        // field.
        assertEquals(null, firstStep(register, "newbie", "secret1", "secret1"));
        assertEquals(View.INVISIBLE, register.findViewById(R.id.editText_username).getVisibility());
        type(register.findViewById(R.id.editText_email), "newbie@library.example");
        // A successful e-mail step closes the register dialog and shows the login dialog again,
        // and the new account can then log in.
        assertEquals("ลงทะเบียนสำเร็จ", tapForToast(register.findViewById(R.id.btn_register_email)));
        assertFalse(register.isShowing());
        assertTrue(login.isShowing());
        assertEquals("คุณ newbie ได้เข้าสู่ระบบ", login(login, "newbie", "secret1"));
        waitUntil(() -> name().equals("newbie"));
    }

    @Test
    public void registerRules() {
        open().findViewById(R.id.textview_register).performClick();
        Dialog register = ShadowDialog.getLatestDialog();
        // The checks run in this order: empty field, special character, space, fewer than 4
        // characters ("abc" fails), name already taken on the server, then passwords that differ.
        assertEquals(EMPTY, firstStep(register, "", "abcd", "abcd"));
        assertEquals("ไม่อนุญาตให้ใชตัวอักษรพิเศษ", firstStep(register, "new#user", "abcd", "abcd"));
        assertEquals("ไม่อนุญาตให้ใช้เครื่องหมายวรรคตอน", firstStep(register, "new user", "abcd", "abcd"));
        assertEquals("รหัสสมาชิกหรือรหัสผ่านต้องมีอย่างน้อย 4 ตัวอักษร", firstStep(register, "abc", "abcd", "abcd"));
        assertEquals("ชื่อผู้ใช้นี้มีอยู่แล้วในระบบ", firstStep(register, "member1", "abcd", "abcd"));
        assertEquals("กรุณากรอกรหัสผ่านอีกครั้ง", firstStep(register, "newuser", "abcd", "abce"));
        // The e-mail button stays hidden while the first step keeps failing.
        assertEquals(View.INVISIBLE, register.findViewById(R.id.btn_register_email).getVisibility());
        firstStep(register, "newuser", "abcd", "abcd");
        type(register.findViewById(R.id.editText_email), "not-an-email");
        assertEquals("กรุณากรอก E-mail ให้ถูกต้อง", tapForToast(register.findViewById(R.id.btn_register_email)));
        // Back closes the register dialog and brings the login dialog back.
        register.findViewById(R.id.textview_back).performClick();
        assertFalse(register.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Shows the tab in a new activity without running the main looper, so no reply has landed yet. */
    private UserProFragment add() {
        UserProFragment tab = new UserProFragment();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the tab at once; the main looper is not run, so nothing the tab
        // posted or requested has been handled yet.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    @Test
    public void loginAndRegisterSayWhenTheServerAnswersAnError() throws Exception {
        Dialog login = open();
        login.findViewById(R.id.textview_register).performClick();
        Dialog register = ShadowDialog.getLatestDialog();
        // The first step passes while the server still answers normally, so the e-mail step can be
        // reached.
        assertEquals(null, firstStep(register, "newuser", "abcd", "abcd"));
        // From here every request gets 500, so the e-mail step, the login and a fresh first step
        // must each show the connect message.
        server.answerEveryRequestWith(500);
        type(register.findViewById(R.id.editText_email), "newuser@library.example");
        assertEquals(CONNECT, tapForToast(register.findViewById(R.id.btn_register_email)));
        register.findViewById(R.id.textview_back).performClick();
        assertEquals(CONNECT, login(login, "member1", "pass1234"));
        assertTrue(login.isShowing());
        login.findViewById(R.id.textview_register).performClick();
        assertEquals(CONNECT, firstStep(ShadowDialog.getLatestDialog(), "newuser", "abcd", "abcd"));
    }

    @Test
    public void memberNameIsEmptyWhenTheServerAnswersAnError() throws Exception {
        // A member must be logged in before the tab is added, or the tab would not request a name.
        logIn("15");
        server.answerEveryRequestWith(500);
        add();
        ((TextView) activity.findViewById(R.id.user_name_btn)).setText("member1");
        waitUntil(() -> name().isEmpty());
    }

    @Test
    public void aTabLeftBeforeItsNameFailedToLoadStaysQuiet() throws Exception {
        logIn("15");
        // the name request waits at a socket that is closed only once the tab is gone, so it fails after that
        ServerSocket held = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Points the proxy port at the held socket, so the tab's name request goes there and
        // waits.
        System.setProperty("http.proxyPort", String.valueOf(held.getLocalPort()));
        UserProFragment tab = add();
        // The tab is removed before its request can fail.
        activity.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        ShadowLooper.idleMainLooper();
        held.close();
        // Waits up to 500 × 20 ms, ten seconds in all, for the failure reply to reach the main
        // looper.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20); // until the failure reply is queued for the main looper
        }
        // Running the late reply must not raise a toast, because the tab is already gone.
        ShadowLooper.idleMainLooper();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
