/*
 * Mutable holder the UI fills step by step: the Video first, then profile name, image URL and
 * rating as their lookups complete.
 */
package com.rentatix.api.youtube.util;

import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoRating;

/**
 * A YouTube video with its uploader's name and picture and the user's rating (null when not loaded).
 */
public class VideoData {
	private Video mVideo;
	private String mProfileName;
	private String mProfileImageUrl;
	private VideoRating mVideoRating;

	public Video getVideo() {
		return mVideo;
	}

	public void setVideo(Video video) {
		mVideo = video;
	}

	/**
	 * setVideo must have run first; mVideo is dereferenced without a check.
	 */
	public String getYouTubeId() {
		return mVideo.getId();
	}

	public String getTitle() {
		// Needs a Video fetched with its snippet part, or getSnippet() is null.
		return mVideo.getSnippet().getTitle();
	}

	public String getProfileName() {
		return mProfileName;
	}

	public void setProfileName(String profileName) {
		mProfileName = profileName;
	}

	public String getProfileImageUrl() {
		return mProfileImageUrl;
	}

	/**
	 * Sets the value that getProfileImageUrl returns.
	 */
	public void setgPlusUesrId(String profileImageUrl) {
		mProfileImageUrl = profileImageUrl;
	}

	public VideoRating getVideoRating() {
		return mVideoRating;
	}

	public void setVideoRating(VideoRating videoRating) {
		mVideoRating = videoRating;
	}
}
