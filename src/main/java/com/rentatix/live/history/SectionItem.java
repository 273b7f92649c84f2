/*
 * A header value object: the two title strings are fixed at construction, while count starts at
 * zero and grows through plusCount.
 */
package com.rentatix.live.history;

/**
 * One date header of the recording list: the date and day of week of its first recording (at
 * firstIndex of the list) and the number of recordings under it.
 */
public class SectionItem {

	private final String dayOfWeek;
	private final String yearMonthDate;
	private int count;

	public SectionItem(long startTime, int firstIndex, String dayOfWeek, String yearMonthDate) {
		this.dayOfWeek = dayOfWeek;
		this.yearMonthDate = yearMonthDate;
	}

	public void plusCount(int count) {
		// Adds rather than sets, so one call can count one recording or many.
		this.count += count;
	}

	public int getCount() {
		return count;
	}

	/** The date, shown as the header title with the count. */
	public String getTitle1() {
		return yearMonthDate;
	}

	/** The day of week, shown under the title. */
	public String getTitle2() {
		return dayOfWeek;
	}
}
