/*
 * Abstract base that adds refresh, edit-mode and delete operations every photo fragment must
 * implement; onCreate only defers to BaseFragment.
 */
package com.rentatix.live.support;

import android.os.Bundle;

import com.rentatix.live.common.YWMLog;

public abstract class PhotoBaseFragment extends BaseFragment {

	private final YWMLog logger = new YWMLog(PhotoBaseFragment.class);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	public abstract void refresh();
	public abstract void setEditMode(int mode);
	public abstract void deleteSelected();
	public abstract void deleteAll();
}
