/*
 * Launches EpubViewerScreen for a test book. onCreate starts it at once with the owner, content
 * id, path and base64 extras, then finishes. A button wired in the same method builds the same
 * Intent for a different path.
 */
package com.lanvitix.epubindi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

public class VwMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vw_activity_main);

		Button bt1 = (Button) findViewById(R.id.viewer_test_bt1);
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String filePath = "/storage/sdcard0/456.epub";

				Intent i = new Intent(VwMainActivity.this, EpubViewerScreen.class);
				i.putExtra(EpubConfigs.KEY_OWNER_UNIQUE, "testUserId");
				// The content id is "testKub" plus the path's String.hashCode(), so the same path
				// always gives the same id.
				i.putExtra(EpubConfigs.KEY_CONTENT_UNIQUE, "testKub" + filePath.hashCode());
				i.putExtra(EpubConfigs.KEY_CONTENT_PATH, filePath);
				i.putExtra(EpubConfigs.KEY_IS_BASE64, false);

				startActivity(i);
				// finish() removes this launcher from the back stack, so pressing back in the
				// viewer does not return here.
				finish();

			}
		});

		// Opens the test book directly on start
		String filePath = Environment.getExternalStorageDirectory() + "/ep3IDPF.epub";
		Intent i = new Intent(VwMainActivity.this, EpubViewerScreen.class);
		i.putExtra(EpubConfigs.KEY_OWNER_UNIQUE, "testUserId");
		i.putExtra(EpubConfigs.KEY_CONTENT_UNIQUE, "testKub" + filePath.hashCode());
		i.putExtra(EpubConfigs.KEY_CONTENT_PATH, filePath);
		i.putExtra(EpubConfigs.KEY_IS_BASE64, false);

		startActivity(i);
		finish();
	}
}
