package com.rentatix.live.common.core;

import android.widget.AbsListView;

/**
 * A list scroll listener that reports the scroll direction (TabBaseFragment hides the action bar
 * while the list scrolls up and shows it again when it scrolls down).
 */
public class TabControlScrollListener implements AbsListView.OnScrollListener {

	public interface ScrollChangeListener {
		void onScrollUp();

		void onScrollDown();
	}

	private final ScrollChangeListener listener;
	private int lastFirstVisibleItem;

	public TabControlScrollListener(ScrollChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem > lastFirstVisibleItem) {
			listener.onScrollUp();
		} else if (firstVisibleItem < lastFirstVisibleItem) {
			listener.onScrollDown();
		}
		lastFirstVisibleItem = firstVisibleItem;
	}
}
