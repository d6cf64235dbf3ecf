/*
 * Fills list rows from FileBrowserItems: a recycled row is reused, otherwise the row layout is
 * inflated. Each row then gets the item's name, with the folder icon for FOLDER items and the
 * content icon for any other type.
 */
package com.lanvitix.util.file;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitix.util.R;

import java.util.ArrayList;

/**
 * Rows of the file browser, in the order of the given list: a folder or file icon and the name.
 */
public class FileBrowserAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<FileBrowserItem> items;

	public FileBrowserAdapter(Activity activity, ArrayList<FileBrowserItem> items) {
		this.activity = activity;
		// The list is kept by reference, so later changes to it show up in getCount and getView.
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false because the list view adds the row itself.
			convertView = activity.getLayoutInflater().inflate(R.layout.file_browser_item, parent, false);
		}
		// An item with no file type gets the content icon too.
		FileBrowserItem item = items.get(position);
		((TextView) convertView.findViewById(R.id.file_name)).setText(item.getName());
		((ImageView) convertView.findViewById(R.id.file_type)).setImageResource(
				item.getFileType() == FileBrowserItem.FileType.FOLDER ? R.drawable.folder : R.drawable.content);
		return convertView;
	}
}
