/*
 * Describes one live broadcast (title, start time, watch URI, broadcast id and RTMP address) and
 * converts it to and from a JSON string with Gson.
 */
package com.rentatix.live.vo;

import com.google.gson.Gson;
import com.rentatix.api.youtube.util.EventData;

public class LiveEventData {

	private String title;
	private long startTime;
	private String watchUri;
	/**
	 * Gson uses field names as JSON keys. Renaming boradcastId or any other field changes its key,
	 * and JSON strings written before the rename will no longer fill that field.
	 */
	private String boradcastId;
	private String rtmpUrl;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public String getWatchUri() {
		return watchUri;
	}
	public void setWatchUri(String watchUri) {
		this.watchUri = watchUri;
	}
	public String getBoradcastId() {
		return boradcastId;
	}
	public void setBoradcastId(String boradcastId) {
		this.boradcastId = boradcastId;
	}
	public String getRtmpUrl() {
		return rtmpUrl;
	}
	public void setRtmpUrl(String rtmpUrl) {
		this.rtmpUrl = rtmpUrl;
	}

	public LiveEventData(String title, long startTime, String watchUri,
			String boradcastId, String rtmpUrl) {
		this.title = title;
		this.startTime = startTime;
		this.watchUri = watchUri;
		this.boradcastId = boradcastId;
		this.rtmpUrl = rtmpUrl;
	}

	/**
	 * Copies the event's title, watch URI, id and ingestion address; startTime is the moment of
	 * construction, not a time taken from the event.
	 */
	public LiveEventData(EventData eventData) {
		title = eventData.getTitle();
		startTime = System.currentTimeMillis();
		watchUri = eventData.getWatchUri();
		boradcastId = eventData.getId();
		rtmpUrl = eventData.getIngestionAddress();
	}

	public String getJsonString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * Reverses getJsonString; keys absent from the string leave their fields at null or 0.
	 */
	public static LiveEventData getLiveEventData(String jsonString) {
		Gson gson = new Gson();
		return gson.fromJson(jsonString, LiveEventData.class);
	}
}
