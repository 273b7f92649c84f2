// Working replacement of MenuDrawer's ViewHelper (net.simonvt.menudrawer): a view's right edge as drawn.
package net.simonvt.menudrawer;

import android.view.View;

public final class ViewHelper {

	private ViewHelper() {
	}

	/** The right edge in the parent, moved by the view's horizontal translation. */
	public static int getRight(View v) {
		return (int) (v.getRight() + v.getTranslationX());
	}
}
