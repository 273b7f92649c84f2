/*
 * Holds one list entry: a display title, an optional value and a mask flag. Static factories build
 * entries from parallel string lists, and toString returns the title, so anything that prints an
 * item shows its title.
 */
package com.rentatix.live.recode.setting;

import java.util.ArrayList;
import java.util.List;

public class DropDownListItem {
	private String title;
	private String value;
	private boolean isMask;

	public DropDownListItem(String title, String value) {
		this.title = title;
		this.value = value;
	}

	@Override
	public String toString() {
		return title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Pairs items with values by position. values needs at least as many entries as items, or
	 * values.get throws IndexOutOfBoundsException; extra values are ignored. If either list is
	 * null the result is null, not an empty list.
	 */
	public static List<DropDownListItem> getItems(List<String> items, List<String> values) {
		if (items != null && values != null) {
			List<DropDownListItem> objects = new ArrayList<DropDownListItem>();
			int index = 0;
			for (String item : items) {
				objects.add(new DropDownListItem(item, values.get(index++)));
			}
			return objects;
		} else {
			return null;
		}
	}	
	
	/**
	 * Each entry gets a null value; a null input list yields null.
	 */
	public static List<DropDownListItem> getItems(List<String> items) {
		if (items == null) {
			return null;
		} else {
			List<DropDownListItem> objects = new ArrayList<DropDownListItem>();
			for (String item : items) {
				objects.add(new DropDownListItem(item, null));
			}
			return objects;
		}
	}

	public boolean isMask() {
		return isMask;
	}

	public void setMask(boolean isMask) {
		this.isMask = isMask;
	}
}
