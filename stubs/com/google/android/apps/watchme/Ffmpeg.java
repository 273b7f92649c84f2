// Plain stand-in for the native live-stream encoder: it takes the stream settings and the frames,
// counts the bytes it is given and sends nothing anywhere; it loads no native library.
package com.google.android.apps.watchme;

public class Ffmpeg {

	private static volatile boolean sStarted;

	public static boolean init(int width, int height, int audioSampleRate, String url, int bitRate, int avfBitRate,
			int frameRate, int useAudio, int audioType) {
		sStarted = true;
		return true;
	}

	/** Bytes taken from an NV21 frame; 0 (an error to the caller) before init or after shutdown. */
	public static int encodeVideoFrame(byte[] yuvImage) {
		return sStarted ? yuvImage.length : 0;
	}

	/** Bytes taken from the PCM samples; 0 before init or after shutdown. */
	public static int encodeAudioFrame(short[] audioData, int length) {
		return sStarted ? length * 2 : 0;
	}

	public static void shutdown() {
		sStarted = false;
	}
}
