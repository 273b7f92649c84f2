/*
 * Plain holder for one context-menu row: an icon resource, its text and the Runnable run on a tap.
 * The public fields can be changed after construction.
 */
package com.rentatix.live.recode.service.contextmenu;

/**
 * A row of the floating window's context menus: an icon (-1 for none), its text and what a tap does.
 */
public class DropDownListItem {
	public int icon;
	public String description;
	public Runnable action;

	public DropDownListItem(int icon, String description, Runnable action) {
		this.icon = icon;
		this.description = description;
		this.action = action;
	}
}
