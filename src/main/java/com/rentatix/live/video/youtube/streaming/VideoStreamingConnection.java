/*
 * Encodes camera preview and microphone frames through the native Ffmpeg binding and streams them
 * to a URL. open starts both grabbers at once, but frames are dropped until a background thread
 * finishes Ffmpeg.init and sets encoding. From then on each video frame is rotated and encoded and
 * each audio buffer encoded, all under frame_mutex, so close cannot shut the encoder down in the
 * middle of a frame. Ten failed encodes in a row on either stream post close and the listener's
 * onError to the thread that created this object; getLiveSpeed reads and resets the byte and time
 * counters that video encoding fills.
 */
package com.rentatix.live.video.youtube.streaming;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Surface;

import com.google.android.apps.watchme.Ffmpeg;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.util.ImageUtils;

public class VideoStreamingConnection implements VideoStreamingInterface {

	private final static YWMLog logger = new YWMLog(VideoStreamingConnection.class);

	private final static int FFMPEG_LOG_QUIET = -8;
	private final static int FFMPEG_LOG_PANIC = 0;
	private final static int FFMPEG_LOG_FATAL = 8;
	private final static int FFMPEG_LOG_ERROR = 16;
	private final static int FFMPEG_LOG_WARNING = 24;
	private final static int FFMPEG_LOG_INFO = 32;
	private final static int FFMPEG_LOG_VERBOSE = 40;
	private final static int FFMPEG_LOG_DEBUG = 48;
	private final static int FFMPEG_LOG_TRACE = 56;

	private long startTime;

	private final int AUDIO_SAMPLE_RATE = 44100;

	private Thread ffmpegThread;
	private Handler handler;
	private boolean encoding;

	private byte[] lastPreviewFrame;

	private Object frame_mutex = new Object();

	private Context context;
	private long totalTransferBytes;

	private VideoFrameGrabber videoFrameGrabber;
	private AudioFrameGrabber audioFrameGrabber;

	private LiveOptions liveOptions;

	private int videoErrorCount = 0;
	private int audioErrorCount = 0;
	private final int MAX_ERROR_COUNT = 10;

	private FFmpegCallbackListener ffmpegCallbackListener;

	private boolean serviceDied = false;

	public VideoStreamingConnection(Context context,
			FFmpegCallbackListener ffmpegCallbackListener) {
		this.handler = new Handler();

		this.context = context;
		this.ffmpegCallbackListener = ffmpegCallbackListener;
	}

	@Override
	public void open(final String url, final Camera camera,
			final Surface previewSurface,
			final Camera.Parameters cameraParameters,
			final LiveOptions liveOptions) {

		logger.e("open");

		this.liveOptions = liveOptions;
		videoErrorCount = 0;
		audioErrorCount = 0;
		serviceDied = false;

		final Camera.Size previewSize = cameraParameters.getPreviewSize();
		videoFrameGrabber = new VideoFrameGrabber();
		videoFrameGrabber.setFrameCallback(new VideoFrameGrabber.FrameCallback() {
			@Override
			public void handleFrame(byte[] yuv_image) {
				// While encoding is false the frame is not stored, so isVideoFrameStarted stays
				// false until init succeeds; the stored array is the camera's reused buffer, not a
				// copy.
				if (encoding && yuv_image != null && yuv_image.length > 0) {
					synchronized (frame_mutex) {
						lastPreviewFrame = yuv_image;

						if (!serviceDied) {
							byte[] rotatedImage = ImageUtils.rotateYuvImage(
									context,
									yuv_image, previewSize.width, previewSize.height,
									liveOptions.getOrientation());

							int encoded_size = Ffmpeg.encodeVideoFrame(rotatedImage);
							// Only consecutive failures count, because any successful encode
							// resets the counter; with MAX_ERROR_COUNT at 10, the tenth failure in
							// a row marks the service dead, which stops further video encodes and
							// reports the error.
							if (encoded_size <= 0) {
								videoErrorCount++;
								if (videoErrorCount >= MAX_ERROR_COUNT) {
									serviceDied = true;
									onLiveError();
								}
							} else {
								synchronized (mutex) {
									// startTime is set by the first successful encode after
									// getLiveSpeed resets it, so each measuring window starts at
									// real traffic.
									if (0 == startTime)
										startTime = System
												.currentTimeMillis();
									totalTransferBytes += encoded_size;
								}
								videoErrorCount = 0;
							}
						}

					}

				} else {
					lastPreviewFrame = null;
				}
			}

			@Override
			public void onError() {
				onLiveError();
			}
		});

		audioFrameGrabber = new AudioFrameGrabber(liveOptions);
		audioFrameGrabber.setFrameCallback(new AudioFrameGrabber.FrameCallback() {

			@Override
			public void handleFrame(short[] audioData, int bufferReadSize) {
				if (encoding) {
					synchronized (frame_mutex) {
						if (!serviceDied) {
							int encoded_size = Ffmpeg.encodeAudioFrame(
									audioData, bufferReadSize);
							if (encoded_size <= 0) {
								audioErrorCount++;
								if (audioErrorCount >= MAX_ERROR_COUNT)
									onLiveError();
							} else
								audioErrorCount = 0;
						}
					}
				}
			}

			@Override
			public void onError() {
				onLiveError();
			}

			@Override
			public boolean isVideoFrameStarted() {
				// Becomes true once a video frame has been stored while encoding.
				return null != lastPreviewFrame;
			}
		});

		synchronized (frame_mutex) {
			videoFrameGrabber.start(camera, cameraParameters);
			audioFrameGrabber.start(AUDIO_SAMPLE_RATE);

			ffmpegThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						int w = previewSize.width;
						int h = previewSize.height;
						// rotated by 90 or 270 degrees: swap width and height
						if (liveOptions.getOrientation() == 90 || liveOptions.getOrientation() == 270) {
							w = previewSize.height;
							h = previewSize.width;

						}

						boolean initialized = Ffmpeg.init(
								w, h,
								AUDIO_SAMPLE_RATE,
								url,
								liveOptions.getBitRate(),
								liveOptions.getAvfBitRate(),
								liveOptions.getFrameRate(),
								liveOptions.getUseAudio(),
								liveOptions.getAudioType() - 1);

						synchronized (frame_mutex) {
							// close already ran while init was in progress
							if (initialized && serviceDied) {
								Ffmpeg.shutdown();
								return;
							}
							// Set inside frame_mutex so a frame callback or close never sees
							// encoding change partway through its own step.
							encoding = initialized;
						}

						logger.e("Ffmpeg.init() returned " + encoding);

						// Init failure is reported through onInitFail on this background thread,
						// not through the handler the way onError is.
						if (!encoding) {
							onFFMpegError();
							ffmpegCallbackListener.onInitFail();
						}
					} catch (ExceptionInInitializerError e) {
						onFFMpegError();
						logger.e("Ffmpeg.init() failed " + e.getMessage());
						ffmpegCallbackListener.onInitFail();
					} catch (Exception e) {
						onFFMpegError();
						logger.e("Ffmpeg.init() failed " + e.getMessage());
						ffmpegCallbackListener.onInitFail();
					}
				}
			});
			ffmpegThread.start();
		}
	}

	/**
	 * Posting moves close and the onError notice onto the thread that created this object, out of
	 * the grabber callback that detected the failure.
	 */
	private void onLiveError() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				close();
				ffmpegCallbackListener.onError();
			}
		});
	}

	public LiveOptions getLiveOptions() {
		return this.liveOptions;
	}

	private Object mutex = new Object();

	/**
	 * Returns 0 until at least one whole second has passed since startTime; after 800 ms, 800 /
	 * 1000 is 0, so counting goes on, while after 2,500 ms the speed is computed from the bytes so
	 * far and both counters are reset for a fresh window.
	 */
	public long getLiveSpeed() {
		long speed = 0;
		final long totalTransferTime = System.currentTimeMillis() - startTime;

		if (!serviceDied) {
			if (encoding) {
				if (totalTransferTime / 1000 >= 1) {
					speed = AndroidUtil.internetSpeed(totalTransferTime,
							totalTransferBytes);

					synchronized (mutex) {
						startTime = 0L;
						totalTransferBytes = 0L;
					}
				}
			}
		}

		return speed;
	}

	/**
	 * Stops both grabbers and clears state like close but does not call Ffmpeg.shutdown; it is
	 * used on the init failure paths, where encoding was never set true.
	 */
	public void onFFMpegError() {
		serviceDied = true;
		videoErrorCount = 0;
		audioErrorCount = 0;
		if (null != videoFrameGrabber) {
			videoFrameGrabber.setFrameCallback(null);
			videoFrameGrabber.stop();
		}

		if (null != audioFrameGrabber) {
			audioFrameGrabber.setFrameCallback(null);
			audioFrameGrabber.stop();
		}
		this.encoding = false;
		this.lastPreviewFrame = null;
	}

	@Override
	public void close() {
		serviceDied = true;
		videoErrorCount = 0;
		audioErrorCount = 0;

		if (null != videoFrameGrabber) {
			videoFrameGrabber.setFrameCallback(null);
			videoFrameGrabber.stop();
		}

		if (null != audioFrameGrabber) {
			audioFrameGrabber.setFrameCallback(null);
			audioFrameGrabber.stop();
		}

		// Shutdown runs only when init had succeeded, and taking frame_mutex first waits for any
		// frame that is being encoded to finish.
		synchronized (frame_mutex) {
			if (encoding)
				Ffmpeg.shutdown();

			this.encoding = false;
		}
		this.lastPreviewFrame = null;
	}

	public byte[] getLastPreviewFrame() {
		return this.lastPreviewFrame;
	}

	public boolean isRunningAudioFrameBuffer() {
		return (null != audioFrameGrabber) ? audioFrameGrabber
				.isAudioCaptureMode() : false;
	}

	public static void callbackMessage(String msg) {
		logger.e("callbackMessage -->" + msg);
	}

	public static void callbackLevel(int level) {
		// Levels at or below the error value (quiet, panic, fatal, error) log as errors, 24 as a
		// warning, 32 as info, and anything else, such as 40, 48 or 56, as debug.
		if (level <= FFMPEG_LOG_ERROR) {
			logger.e("callbackLevel -->" + level);
		} else if (level == FFMPEG_LOG_WARNING) {
			logger.w("callbackLevel -->" + level);
		} else if (level == FFMPEG_LOG_INFO) {
			logger.i("callbackLevel -->" + level);
		} else {
			logger.d("callbackLevel -->" + level);
		}
	}

	public interface FFmpegCallbackListener {
		void onInitFail();

		void onStop();

		void onError();
	}
}
