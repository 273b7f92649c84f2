/*
 * Base for fragments that handle key events themselves and can show a masked progress indicator
 * inside a child view with id rootPanel. initialize needs the fragment's root view and an attached
 * activity, because it builds the indicator from getActivity(). getGson creates one Gson on first
 * use and then reuses it.
 */
package com.rentatix.live.support;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.Gson;
import com.rentatix.live.R;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.common.core.ProgressIndicator;

abstract public class BaseFragment extends SherlockFragment {
	private final YWMLog logger = new YWMLog(BaseFragment.class);
	private String tag;
	private Gson gson;
	public ProgressIndicator progressIndicator;
	public Handler parentHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public abstract boolean onKeyDown(View view, int keyCode, KeyEvent event);

	/**
	 * Without a rootPanel the indicator is still created but is never added to any view.
	 */
	public void initialize(View view) {
		progressIndicator = new ProgressIndicator(getActivity());
		if (view.findViewById(R.id.rootPanel) != null) {
			ViewGroup rootPanel = (ViewGroup) view.findViewById(R.id.rootPanel);
			progressIndicator = new ProgressIndicator(getActivity());
			progressIndicator.setEnableMask(true);
			rootPanel.addView(progressIndicator);
		}
	}

	public Handler getParentHandler() {
		return parentHandler;
	}
	
	public Gson getGson() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}
	
	public void setParentHandler(Handler parentHandler) {
		this.parentHandler = parentHandler;
	}
	
	public String getBaseTag() {
		return tag;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	/**
	 * Does nothing until initialize has created the indicator.
	 */
	public void setProgressBarVisibility(boolean visible, String message) {
		if (progressIndicator != null) {
			if (visible) {
				progressIndicator.show(message);
			} else {
				progressIndicator.dismiss();
			}
		}
	}	
}
