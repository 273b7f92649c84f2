/*
 * Shows the recording settings from R.xml.setting2 in a support-library preference list and gives
 * its rows the app's setting selector.
 */
package com.rentatix.live.preference;

import android.os.Bundle;
import android.support.v4.preference.PreferenceFragment;
import android.view.KeyEvent;
import android.view.View;

import com.rentatix.live.R;

/**
 * Recording settings page built from R.xml.setting2; its list preferences show their chosen entry
 * as the summary ("%s").
 */
public class PreferenceFragment2 extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting2);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The selector is set here, not in onCreate, because the list view exists only after the
		// fragment's view is built.
		getListView().setSelector(R.drawable.selector_list_row_setting);
	}

	@Override
	public boolean onKeyDown(View v, int keyCode, KeyEvent event) {
		// No key is ever consumed, because false is returned for every key.
		return false;
	}
}
