/*
 * Immutable holder of the streaming settings, read by AudioFrameGrabber for useAudio and
 * audioType; every value is fixed at construction.
 */
package com.rentatix.live.video.youtube.streaming;

/**
 * Encoder settings of one live stream: video bitrate and bandwidth (kbps), frame rate, audio use and
 * channel count, rotation in degrees and the YouTube format (e.g. "720p").
 */
public class LiveOptions {
	private final int bitRate;
	private final int avfBitRate;
	private final int frameRate;
	/**
	 * AudioFrameGrabber.start does nothing when this is 0; any other value enables capture.
	 */
	private final int useAudio;
	private final int audioType;
	private final int orientation;
	private final String videoFormat;

	public LiveOptions(int bitRate, int avfBitRate, int frameRate, int useAudio, int audioType, int orientation, String videoFormat) {
		this.bitRate = bitRate;
		this.avfBitRate = avfBitRate;
		this.frameRate = frameRate;
		this.useAudio = useAudio;
		this.audioType = audioType;
		this.orientation = orientation;
		this.videoFormat = videoFormat;
	}

	public int getBitRate() {
		return bitRate;
	}

	public int getAvfBitRate() {
		return avfBitRate;
	}

	public int getFrameRate() {
		return frameRate;
	}

	public int getUseAudio() {
		return useAudio;
	}

	public int getAudioType() {
		return audioType;
	}

	public int getOrientation() {
		return orientation;
	}

	/**
	 * Returns the videoFormat string given to the constructor; there is no separate resolution
	 * field.
	 */
	public String getResolution() {
		return videoFormat;
	}
}
