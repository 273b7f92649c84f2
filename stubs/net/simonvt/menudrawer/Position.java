// Working replacement of MenuDrawer's Position (net.simonvt.menudrawer): the drawer's edge.
package net.simonvt.menudrawer;

public enum Position {
	/**
	 * LEFT is the only value here, while the library's Position also has TOP, RIGHT, BOTTOM, START
	 * and END.
	 */
	LEFT
}
