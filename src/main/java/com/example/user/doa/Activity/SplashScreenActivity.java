/*
 * Shows a splash image sized to the screen width, then after 1.5 seconds opens MainActivity and
 * finishes itself so Back does not return to the splash.
 */
package com.example.user.doa.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.user.doa.R;

public class SplashScreenActivity extends Activity {
    ImageView imageView;
    private Handler handle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_layout);
        imageView = (ImageView) findViewById(R.id.imageView);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
        // The height is 650/800 of the screen width in whole pixels, so a screen 1080 pixels wide
        // gives 1080 * 650 / 800 = 877.
        imageParams.height = (displayMetrics.widthPixels * 650) / 800;//8 : 6.5

        handle = new Handler();
        // new Handler() binds to the main thread's looper here, so the delayed task runs on the UI
        // thread after 1500 ms.
        handle.postDelayed(new Runnable() {
        @Override
        public void run() {
                Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
        }
        }, 1500);

    }
}
