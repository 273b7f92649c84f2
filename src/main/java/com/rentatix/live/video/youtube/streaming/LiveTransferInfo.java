/*
 * Plain holder for a total transfer time and a total byte count, each with a getter and setter;
 * nothing here derives one from the other.
 */
package com.rentatix.live.video.youtube.streaming;

public class LiveTransferInfo {
	private long totalTransferTime;
	private long totalTransferBytes;

	public long getTotalTransferTime() {
		return totalTransferTime;
	}

	public void setTotalTransferTime(long totalTransferTime) {
		this.totalTransferTime = totalTransferTime;
	}

	public long getTotalTransferBytes() {
		return totalTransferBytes;
	}

	public void setTotalTransferBytes(long totalTransferBytes) {
		this.totalTransferBytes = totalTransferBytes;
	}
}
