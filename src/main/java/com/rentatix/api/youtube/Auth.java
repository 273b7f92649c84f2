/*
 * Constant scope list and a per-call preference read that code building YouTube clients uses;
 * nothing is cached, so a changed root URL applies to the next read.
 */
package com.rentatix.api.youtube;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.YouTubeScopes;

/**
 * OAuth2 scopes the app asks for, and the root URL its YouTube clients talk to.
 */
public class Auth {

	/**
	 * A single scope, so one OAuth consent must cover every broadcast and stream call in
	 * YouTubeApi.
	 */
	public static final String[] SCOPES = { YouTubeScopes.YOUTUBE };

	/**
	 * The YouTube Data API root URL from the default preferences (key "youtube_root_url"), so a run
	 * can point the clients at another server.
	 */
	public static String getRootUrl(Context context) {
		// Falls back to YouTube.DEFAULT_ROOT_URL whenever the key is unset.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("youtube_root_url", YouTube.DEFAULT_ROOT_URL);
	}
}
