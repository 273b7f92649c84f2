/*
 * Static error reporter for background API tasks that hold an Activity.
 */
package com.rentatix.api.youtube.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;

/**
 * Reports a failed YouTube call: logs it and shows its message in a toast on the UI thread.
 */
public class Utils {

	public static void logAndShow(final Activity activity, String tag, Throwable t) {
		Log.e(tag, "Error", t);
		String message = t.getMessage();
		// The server's detail message is preferred over the exception text, which carries the
		// whole HTTP response.
		if (t instanceof GoogleJsonResponseException && ((GoogleJsonResponseException) t).getDetails() != null) {
			message = ((GoogleJsonResponseException) t).getDetails().getMessage();
		}
		// A final copy is needed because the anonymous Runnable below can only capture final
		// locals.
		final String text = message;
		// With a null activity the error is only logged.
		if (activity != null) {
			// The caller may be on a worker thread, and a Toast must be made on the UI thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
				}
			});
		}
	}
}
