/*
 * Collects writable storage roots. determineStorageOptions fills paths and labels and the getters
 * return them, so it must run first. Each call rebuilds both arrays from scratch.
 */
package com.rentatix.live.common;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage volumes the recordings can be saved on: the primary external storage first, then
 * each other mounted volume (removable SD cards, API 19+), as parallel arrays of labels and paths.
 */
public class StorageOptions {

	private final Context context;
	private String[] labels;
	private String[] paths;

	public StorageOptions(Context context) {
		this.context = context;
	}

	public void determineStorageOptions() {
		List<String> found = new ArrayList<String>();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			addWritable(found, Environment.getExternalStorageDirectory());
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// getExternalFilesDirs gives one app folder per shared or removable volume, and null
			// for one that is not available now.
			for (File appDir : context.getExternalFilesDirs(null)) {
				// An app folder is <volume>/Android/data/<package>/files; the volume is its root.
				if (appDir != null && appDir.getPath().contains("/Android/data/")) {
					// Example: /storage/ABCD-1234/Android/data/<package>/files becomes
					// /storage/ABCD-1234.
					addWritable(found, new File(appDir.getPath().substring(0, appDir.getPath().indexOf("/Android/data/"))));
				}
			}
		}
		paths = found.toArray(new String[found.size()]);
		// The labels are a copy of the paths, the same strings in the same order, so an index
		// picks the same volume in both.
		labels = paths.clone();
	}

	private void addWritable(List<String> found, File volume) {
		String path = volume.getAbsolutePath();
		// The primary volume is also reported by getExternalFilesDirs; the path check keeps it
		// once, and a volume that cannot be written is left out.
		if (volume.canWrite() && !found.contains(path)) {
			found.add(path);
		}
	}

	/** The names shown for the volumes (their paths); null before determineStorageOptions. */
	public String[] getLabels() {
		return labels;
	}

	public String[] getPaths() {
		return paths;
	}
}
