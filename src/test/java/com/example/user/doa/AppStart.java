package com.example.user.doa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see the README), not a test: surefire runs it only when asked with
 * {@code mvn -B -q test -Dtest=AppStart [-Dstart=<activity class>] [-Dshot=<png>]}.
 * It starts the server stand-in (which points the proxy setting at itself), launches
 * SplashScreenActivity or the named activity, lets the clock run and follows the activity each
 * screen starts as it finishes (the splash hands on to MainActivity after 1.5 s), then prints the
 * texts the screen shows and writes a screenshot (target/start.png unless -Dshot names a file).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        stubserver.StubServer server = stubserver.StubServer.start();
        try {
            String name = System.getProperty("start", "com.example.user.doa.Activity.SplashScreenActivity");
            Activity activity = launch(new Intent().setClassName("com.example.user.doa", name));
            while (true) {
                settle();
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (!activity.isFinishing() || next == null) {
                    break;
                }
                activity = launch(next);
            }
            System.out.println("== " + activity.getClass().getName());
            print(activity.getWindow().getDecorView(), activity);
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            String shot = System.getProperty("shot", "target/start.png");
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(shot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + shot);
        } finally {
            server.stop();
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper with the clock moving for three seconds, so delays pass and replies land. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Prints the text of every shown text view, with its id name where it has one. */
    private static void print(View view, Activity activity) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() > 0 ? activity.getResources().getResourceEntryName(view.getId()) + ": " : "";
            System.out.println(id + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }
}
