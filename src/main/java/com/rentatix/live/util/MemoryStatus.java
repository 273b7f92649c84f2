/*
 * Measures, in bytes, the storage that holds a path, using StatFs.
 */
package com.rentatix.live.util;

import android.os.StatFs;

/**
 * Free and total bytes of the storage that holds a path; -1 when they cannot be read.
 */
public class MemoryStatus {

	@SuppressWarnings("deprecation")
	public static long getAvailableExternalMemorySize(String path) {
		try {
			StatFs stat = new StatFs(path);
			// The block count is widened to long before the multiply: 1,000,000 blocks of 4096
			// bytes make 4,096,000,000, which is beyond int's range.
			return (long) stat.getAvailableBlocks() * stat.getBlockSize();
		} catch (RuntimeException e) {
			return -1;
		}
	}

	@SuppressWarnings("deprecation")
	public static long getTotalExternalMemorySize(String path) {
		try {
			StatFs stat = new StatFs(path);
			return (long) stat.getBlockCount() * stat.getBlockSize();
		} catch (RuntimeException e) {
			return -1;
		}
	}
}
