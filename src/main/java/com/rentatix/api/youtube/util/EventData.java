/*
 * Wraps one LiveBroadcast for display together with two values the broadcast object does not
 * carry, each set separately after the API calls that produce them.
 */
package com.rentatix.api.youtube.util;

import com.google.api.services.youtube.model.LiveBroadcast;

/**
 * A live broadcast with the RTMP address of its bound stream. The title set with setLiveTitle wins
 * over the broadcast's snippet, which a bind reply does not carry.
 */
public class EventData {
	private LiveBroadcast mEvent;
	private String mIngestionAddress;
	private String mLiveTitle;

	public void setEvent(LiveBroadcast event) {
		mEvent = event;
	}

	/**
	 * setEvent must have run first, since mEvent is dereferenced without a check; the same holds
	 * for getTitle and getWatchUri.
	 */
	public String getId() {
		return mEvent.getId();
	}

	/**
	 * Returns null when no live title was set and the broadcast has no snippet.
	 */
	public String getTitle() {
		if (mLiveTitle == null && mEvent.getSnippet() != null) {
			return mEvent.getSnippet().getTitle();
		}
		return mLiveTitle;
	}

	public void setLiveTitle(String title) {
		mLiveTitle = title;
	}

	public String getWatchUri() {
		return "http://www.youtube.com/watch?v=" + getId();
	}

	public String getIngestionAddress() {
		return mIngestionAddress;
	}

	public void setIngestionAddress(String ingestionAddress) {
		mIngestionAddress = ingestionAddress;
	}
}
