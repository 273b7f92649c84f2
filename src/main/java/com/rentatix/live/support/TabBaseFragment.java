/*
 * Fragment base that hides the Sherlock action bar on upward scrolling and shows it again on
 * downward scrolling; back keys always go to the activity.
 */
package com.rentatix.live.support;

import android.view.KeyEvent;
import android.view.View;

import com.rentatix.live.common.core.TabControlScrollListener;

public class TabBaseFragment extends BaseFragment {
	/**
	 * Public so a TabControlScrollListener can be given this callback; the isShowing checks skip
	 * redundant hide and show calls.
	 */
	public TabControlScrollListener.ScrollChangeListener scrollChangeListener = new TabControlScrollListener.ScrollChangeListener() {
		
		@Override
		public void onScrollUp() {
			//스크롤을 올리면 액션바 hide
			if(getSherlockActivity().getSupportActionBar().isShowing()) {
				getSherlockActivity().getSupportActionBar().hide();
			}
		}
		
		@Override
		public void onScrollDown() {
			//스크롤을 내리면 액션바 다시 show
			if(!getSherlockActivity().getSupportActionBar().isShowing()) {
				getSherlockActivity().getSupportActionBar().show();
			}
		}
	};
	@Override
	public boolean onKeyDown(View view, int keyCode, KeyEvent event) {
		return false;
	}
}
