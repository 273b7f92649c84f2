/*
 * Captures microphone audio as 16-bit PCM on a worker thread and hands each filled buffer to the
 * current FrameCallback. start spawns the thread, which records until stop sets the shared cancel
 * flag or a read fails. The thread alone owns the AudioRecord and releases it on exit. The
 * callback can be swapped at any time because the thread re-reads it before every use, and
 * isAudioCaptureMode reports whether the recorder is running.
 */
package com.rentatix.live.video.youtube.streaming;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.rentatix.live.common.YWMLog;

/**
 * Reads 16-bit PCM from the microphone on its own thread and passes each buffer to FrameCallback
 * once video frames have started; audioType 2 of the LiveOptions records stereo, otherwise mono.
 */
public class AudioFrameGrabber {
	private final YWMLog logger = new YWMLog(AudioFrameGrabber.class);
	private final LiveOptions liveOptions;
	private volatile FrameCallback frameCallback;
	private volatile boolean cancel;
	private volatile boolean audioCaptureMode;

	public AudioFrameGrabber(LiveOptions liveOptions) {
		this.liveOptions = liveOptions;
	}

	public void setFrameCallback(FrameCallback callback) {
		this.frameCallback = callback;
	}

	public void start(final int sampleRate) {
		if (liveOptions.getUseAudio() == 0) {
			return;
		}
		cancel = false;
		final int channel = liveOptions.getAudioType() == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
		new Thread(new Runnable() {
			@Override
			public void run() {
				AudioRecord audioRecord = null;
				try {
					// getMinBufferSize is in bytes. The recorder gets twice that, and the short
					// array half of it, so one read asks for at most one minimum buffer; with 4096
					// bytes that is an 8192-byte recorder buffer and reads of up to 2048 samples.
					int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channel, AudioFormat.ENCODING_PCM_16BIT);
					audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channel,
							AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
					audioRecord.startRecording();
					audioCaptureMode = true;
					short[] buffer = new short[bufferSize / 2];
					while (!cancel) {
						int read = audioRecord.read(buffer, 0, buffer.length);
						// Read once per round so that a concurrent setFrameCallback(null) cannot
						// null it between the check and the call.
						FrameCallback callback = frameCallback;
						if (read < 0) {
							if (callback != null) {
								callback.onError();
							}
							break;
						}
						// Audio before the first video frame is dropped so both start together.
						if (callback != null && read > 0 && callback.isVideoFrameStarted()) {
							callback.handleFrame(buffer, read);
						}
					}
				} catch (Exception e) {
					logger.e("audio capture failed", e);
					FrameCallback callback = frameCallback;
					if (callback != null) {
						callback.onError();
					}
				} finally {
					audioCaptureMode = false;
					if (audioRecord != null) {
						try {
							audioRecord.stop();
						} catch (IllegalStateException e) {
						}
						audioRecord.release();
					}
				}
			}
		}, "AudioFrameGrabber").start();
	}

	public void stop() {
		cancel = true;
	}

	public boolean isAudioCaptureMode() {
		return audioCaptureMode;
	}

	public interface FrameCallback {
		void handleFrame(short[] audioData, int length);

		void onError();

		boolean isVideoFrameStarted();
	}
}
