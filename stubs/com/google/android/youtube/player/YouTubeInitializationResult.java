// Plain stand-in for the YouTube Android Player API: why the player could not start.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
	SUCCESS, SERVICE_MISSING, UNKNOWN_ERROR;

	/** A missing YouTube app can be installed. */
	public boolean isUserRecoverableError() {
		return this == SERVICE_MISSING;
	}

	public Dialog getErrorDialog(Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage("YouTube player: " + this)
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
