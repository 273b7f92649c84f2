package com.rentatix.live.recode.service;

/**
 * Implementations release their own resources here when the record service ends.
 */
public interface WindowManagerImpl {
	/**
	 * Record Service가 종료가 될 때 해야 할 일은 여기서 ..
	 */
	public void onDestory();
}
