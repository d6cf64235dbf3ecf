package com.example.user.doa;

import static com.example.user.doa.TestSupport.waitUntil;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Steps the screen tests share: the stored user, reading and typing text, a tap answered by a toast. */
public final class Ui {

    private Ui() {
    }

    public static void logIn(String userId) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userID", userId).commit();
    }

    public static String userId() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("userID", "");
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    public static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    public static void type(View view, String text) {
        ((EditText) view).setText(text);
    }

    /** Taps the view and waits for the toast that answers it. */
    public static String tapForToast(View view) {
        ShadowToast.reset();
        view.performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
