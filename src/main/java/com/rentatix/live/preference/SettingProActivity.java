/*
 * Variant of SettingActivity whose onCreate only delegates to the parent, so its screen and
 * behaviour come from SettingActivity.
 */
package com.rentatix.live.preference;

import android.os.Bundle;

import com.rentatix.live.common.YWMLog;

public class SettingProActivity extends SettingActivity {
	private final YWMLog logger = new YWMLog(SettingProActivity.class);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
