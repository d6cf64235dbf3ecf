/*
 * Sets up a page-flipping view that loads twenty HTML pages from external storage. It logs every
 * page change and jumps to a random early page when the button is pressed. The activity's pause,
 * resume and destroy events are forwarded to the view.
 */
package com.lanvitix.android.html5flipping.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.lanvitix.android.html5flipping.Html5FlippingView;
import com.lanvitix.android.html5flipping.R;

import java.util.ArrayList;

public class MainActivity extends Activity implements Html5FlippingView.OnPageChangeListener, View.OnClickListener {
	public static final String TAG_NAME = "MainActivity";
	/**
	 * Assigned in onCreate; the lifecycle methods null-check it before forwarding.
	 */
	Html5FlippingView flipView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        flipView = (Html5FlippingView) findViewById(R.id.flip_view);
        
        ArrayList<String> pages = new ArrayList<String>();
        for(int i=0; i<20; i++){
        	// Builds page1.html through page20.html. For example, i = 0 gives
        	// ".../html5/nbtc/page1.html" under the external storage root.
        	pages.add("file:///"+Environment.getExternalStorageDirectory().toString()+"/html5/nbtc/page" + (i+1) + ".html");
        }
        flipView.setUrlList(pages);
        flipView.setOnPageChangeListener(this);
        
        Button btn = (Button) findViewById(R.id.button);
        btn.setOnClickListener(this);
    }

	@Override
	public void onPageChanged() {
		Log.i(TAG_NAME, "page changed");
	}

	@Override
	public void onClick(View v) {
		// Math.random()*6 lies in [0, 6), and the int cast truncates it to 0..5. So the button
		// only reaches the first six pages.
		flipView.gotoPageIndex( (int) (Math.random()*6) );
	}
	
	@Override
	protected void onPause() {
		// The view is paused before the activity's own onPause runs.
		if(flipView!=null) flipView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if(flipView!=null) flipView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if(flipView!=null) flipView.onDestroy();
		super.onDestroy();
	}

    
}
