/*
 * Scans the installed applications on the loader's background thread. It drops those the
 * subclass's isFiltered rejects and, when a keyword is set, those whose label lacks it, then sorts
 * the rest by display name. The finished list is cached in mApplications, so a later start
 * delivers the cache instead of scanning again. Stopping cancels a running scan, and reset clears
 * the cache so the next start scans again.
 */
package com.rentatix.live.preference.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Loads the installed applications sorted by label, without those a subclass filters out and, with
 * a keyword, only those whose label contains it (ignoring case).
 */
public abstract class AbsApplicationsLoader extends AsyncTaskLoader<List<ApplicationInfo>> {

	private final PackageManager mPackageManager;
	private final String mKeyword;
	private List<ApplicationInfo> mApplications;

	public AbsApplicationsLoader(Context context) {
		this(context, null, null);
	}

	public AbsApplicationsLoader(Context context, CharSequence keyword) {
		this(context, null, keyword);
	}

	public AbsApplicationsLoader(Context context, PackageManager pm) {
		this(context, pm, null);
	}

	public AbsApplicationsLoader(Context context, PackageManager pm, CharSequence keyword) {
		super(context);
		// Without a given PackageManager the context's own is used, so the lookup and the label
		// loading go through one manager.
		mPackageManager = pm != null ? pm : context.getPackageManager();
		// The text is copied: the caller may pass an Editable that keeps changing.
		mKeyword = keyword == null ? null : keyword.toString().trim().toLowerCase(Locale.getDefault());
	}

	/**
	 * Return true to leave the application out of the result.
	 */
	protected abstract boolean isFiltered(ApplicationInfo app);

	@Override
	public List<ApplicationInfo> loadInBackground() {
		List<ApplicationInfo> result = new ArrayList<ApplicationInfo>();
		for (ApplicationInfo app : mPackageManager.getInstalledApplications(0)) {
			if (isFiltered(app)) {
				continue;
			}
			// A keyword that is empty after trimming filters nothing. The label is lower-cased
			// with the same default locale as the keyword, so the keyword "Cam" matches the label
			// "Camera".
			if (mKeyword != null && mKeyword.length() > 0
					&& !String.valueOf(app.loadLabel(mPackageManager)).toLowerCase(Locale.getDefault()).contains(mKeyword)) {
				continue;
			}
			result.add(app);
		}
		Collections.sort(result, new ApplicationInfo.DisplayNameComparator(mPackageManager));
		return result;
	}

	@Override
	public void deliverResult(List<ApplicationInfo> data) {
		// The result is cached even while the loader is stopped, so onStartLoading can hand it
		// over later without a new scan.
		mApplications = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	protected void onStartLoading() {
		if (mApplications != null) {
			deliverResult(mApplications);
		} else {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		onStopLoading();
		// Dropping the cache makes the next onStartLoading call forceLoad again.
		mApplications = null;
	}
}
