/*
 * Opens EpubFxViewerScreen straight away on a fixed EPUB path in external storage, passing owner
 * and content keys, the path and a non-Base64 flag, then finishes so back from the viewer does not
 * return here.
 */
package com.lanvitix.epubviewerzti;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

public class VwMainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vw_main);
		
		String filePath = Environment.getExternalStorageDirectory() + "/TestEpub/" + "test(1).epub";
		
		Intent i = new Intent(this, EpubFxViewerScreen.class);
		i.putExtra(EpubConfigs.KEY_OWNER_UNIQUE, "testUserId");
		i.putExtra(EpubConfigs.KEY_CONTENT_UNIQUE, "testKub" + filePath.hashCode());
		i.putExtra(EpubConfigs.KEY_CONTENT_PATH, filePath);
		i.putExtra(EpubConfigs.KEY_IS_BASE64, false);
		startActivity(i);
		
		finish();
		
	}
	
}
