// Plain stand-in for the YouTube Android Player API: the standalone player is the YouTube watch page,
// opened by whatever app views it.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeStandalonePlayer {

	private static final String EXTRA_INITIALIZATION_RESULT = "initialization_result";

	private YouTubeStandalonePlayer() {
	}

	public static Intent createVideoIntent(Activity activity, String developerKey, String videoId, int timeMillis,
			boolean autoplay, boolean lightboxMode) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
	}

	/** The reason a player activity returned, UNKNOWN_ERROR when it gave none. */
	public static YouTubeInitializationResult getReturnedInitializationResult(Intent data) {
		String name = data.getStringExtra(EXTRA_INITIALIZATION_RESULT);
		return name == null ? YouTubeInitializationResult.UNKNOWN_ERROR : YouTubeInitializationResult.valueOf(name);
	}
}
