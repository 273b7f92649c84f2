/*
 * Binds installed applications to rows of the platform activity_list_item layout, showing each
 * one's icon and label; setData replaces the whole list.
 */
package com.rentatix.live.preference.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of installed applications: icon and label.
 */
public class ApplicationsListAdapter extends ArrayAdapter<ApplicationInfo> {

	private final PackageManager mPackageManager;

	public ApplicationsListAdapter(Context context) {
		super(context, android.R.layout.activity_list_item);
		mPackageManager = context.getPackageManager();
	}

	public void setData(List<ApplicationInfo> data) {
		// The old rows are cleared first, and a null list leaves the adapter empty.
		clear();
		if (data != null) {
			addAll(data);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, so every row must come from activity_list_item for the icon
		// and text1 ids to exist.
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(android.R.layout.activity_list_item, parent, false);
		ApplicationInfo app = getItem(position);
		((ImageView) view.findViewById(android.R.id.icon)).setImageDrawable(app.loadIcon(mPackageManager));
		((TextView) view.findViewById(android.R.id.text1)).setText(app.loadLabel(mPackageManager));
		return view;
	}
}
