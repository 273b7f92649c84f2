/*
 * Holds only the nested callback interface that a list calls as its scroll direction changes.
 */
package com.rentatix.live.common.core;

/**
 * The scroll direction callbacks of a tab's list (TabBaseFragment hides the action bar while the
 * list scrolls up and shows it again when it scrolls down).
 */
public class TabControlScrollListener {

	public interface ScrollChangeListener {
		void onScrollUp();

		void onScrollDown();
	}
}
