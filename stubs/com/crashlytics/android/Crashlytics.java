// Plain stand-in for the Crashlytics crash reporter: it sends nothing.
package com.crashlytics.android;

public class Crashlytics {

	private static final Crashlytics sInstance = new Crashlytics();

	public static Crashlytics getInstance() {
		return sInstance;
	}

	public void setDebugMode(boolean debugMode) {
	}
}
