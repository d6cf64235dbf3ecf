/*
 * Lets the user walk the folder tree from the external storage root and return a chosen file's
 * path to the caller. Tapping a folder appends its name to c_path, raises count and rebuilds the
 * list through updateList. Tapping a file ends the activity with RESULT_OK and the full path in
 * the "path" extra. The back button climbs one level per tap, but only while count shows the user
 * is below the starting folder.
 */
package com.lanvitix.util.file;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitix.util.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FileBrowserActivity extends Activity {
	/**
	 * Folder currently shown; every listed path and every tapped path is built as c_path + "/" +
	 * name.
	 */
	private String c_path = Environment.getExternalStorageDirectory()
			.toString();
	/**
	 * Depth below the starting folder: after entering two folders it is 2, so the back button can
	 * climb twice.
	 */
	int count = 0;
	ArrayList<FileBrowserItem> files = new ArrayList<FileBrowserItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_browser_screen);
		
		ListView lv = (ListView) findViewById(R.id.file_list);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes files directly because updateList fills files in the same
				// order the adapter shows them.
				String m_path = c_path + "/" + files.get(position).getName();
				File f = new File(m_path);
				if (f.isDirectory()) {
					c_path = m_path;
					count++;
					updateList();
				}else{
					Intent i = new Intent();
					i.putExtra("path", m_path);
					setResult(RESULT_OK, i);
					finish();
				}
			}
		});
		updateList();
	}

	public void updateList() {
		File f = new File(c_path);

		TextView tv = (TextView) findViewById(R.id.file_browser_c_path);
		tv.setText(c_path);
		files.clear();
		String[] nameList = f.list();
		// unreadable directories yield no listing
		if (nameList == null) {
			nameList = new String[0];
		}

		// Plain String order, so upper case sorts before lower case: "Zeta" comes before "alpha".
		Arrays.sort(nameList);

		for (int i = 0; i < nameList.length; i++) {
			String name = nameList[i];
			// Empty names and names starting with '.' are left out of the list.
			if (name.length() > 0 && name.charAt(0) != '.') {
				FileBrowserItem item = new FileBrowserItem();
				File fi = new File(c_path + "/" + nameList[i]);
				if (fi.isDirectory()) {
					item.setFileType(FileBrowserItem.FileType.FOLDER);

				} else {
					item.setFileType(FileBrowserItem.FileType.CONTENT);
				}
				item.setName(nameList[i]);
				item.setFilePath(c_path + "/" + nameList[i]);
				files.add(item);
			}

		}

		ListView lv = (ListView) findViewById(R.id.file_list);

		
		// A new adapter is built over the refilled files list each time the folder changes.
		lv.setAdapter(new FileBrowserAdapter(this, files));
		lv.invalidate();
	}
	

	public void onBackBtnClick(View v) {
		// At the starting folder count is 0, so a tap does nothing and browsing stays at or below
		// the external storage root.
		if(count>0){
			File f = new File(c_path);
			c_path = f.getParentFile().getPath();
			count--;
			updateList();
		}
	}

	public void onOpenBtnClick(View v) {
		
	};

	public void onCancelBtnClick(View v) {
		finish();
	};
}
