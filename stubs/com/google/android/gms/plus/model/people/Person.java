// Plain stand-in for the Google+ API: a profile. The PlusClient stand-in has none to give.
package com.google.android.gms.plus.model.people;

public interface Person {

	boolean hasImage();

	Image getImage();

	interface Image {
		String getUrl();
	}
}
