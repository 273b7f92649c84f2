/*
 * Log record built through setters alone. With no getters, its private fields leave the object
 * only through reflection, such as a field-based JSON serializer; unset fields stay null or 0.
 */
package com.rentatix.live.vo;

/**
 * A YouTube event (type 1 = account linked, 3 = video played) sent to the app's server as JSON
 * ("addytubeLog").
 */
public class YoutubeLogVo {

	private String account;
	private String countryCode;
	private String osVersion;
	private int type;
	private int versionCode;
	private String versionName;
	private String videoId;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
}
