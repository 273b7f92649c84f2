/*
 * Bound service that runs a streaming session for clients in the same process: a client binds,
 * gets the instance through LocalBinder.getService, sets the FFmpeg callback listener, then calls
 * startStreaming and later stopStreaming. Starting takes a wake lock and creates and opens a
 * VideoStreamingConnection; stopping closes it, drops the reference and releases the lock.
 * isStreaming only reports whether that reference is set.
 */
package com.rentatix.live.video.youtube.streaming;

import android.app.Service;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Binder;
import android.os.IBinder;
import android.view.Surface;

import com.rentatix.live.common.YWMLog;
import com.rentatix.live.recode.service.AutoBoyWakeLockManager;

public class StreamerService extends Service {

	private final YWMLog logger = new YWMLog(StreamerService.class);

	// Binder given to clients
	private final IBinder binder = new LocalBinder();

	private VideoStreamingConnection connection;

	private VideoStreamingConnection.FFmpegCallbackListener ffmpegCallbackListener;

	/**
	 * Class used for the client Binder. Because we know this service always
	 * runs in the same process as its clients, we don't need to deal with IPC.
	 */
	public class LocalBinder extends Binder {
		StreamerService getService() {
			// Return this instance of LocalService so clients can call public
			// methods
			return StreamerService.this;
		}
	}

	public StreamerService() {
	}

	@Override
	public void onCreate() {
		logger.e("onCreate");
	}

	@Override
	public void onDestroy() {
		logger.e("onDestroy");
		// Removes any foreground notification together with the foreground state.
		stopForeground(true);
	}

	@Override
	public IBinder onBind(Intent intent) {
		logger.e("onBind");
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		logger.e("onUnbind");
		// Returning false means Android will not call onRebind when clients bind again later.
		return false;
	}

	public VideoStreamingConnection.FFmpegCallbackListener getFfmpegCallbackListener() {
		return ffmpegCallbackListener;
	}

	/**
	 * The listener is handed to the connection only when startStreaming builds it, so set it
	 * first; a later change does not reach a connection that is already running.
	 */
	public void setFfmpegCallbackListener(VideoStreamingConnection.FFmpegCallbackListener ffmpegCallbackListener) {
		this.ffmpegCallbackListener = ffmpegCallbackListener;
	}

	public void startStreaming(final String streamUrl, final Camera camera, final Surface surface,
			final Camera.Parameters cameraParameters, LiveOptions liveOptions) {
		logger.e("startStreaming");

		AutoBoyWakeLockManager.forceStart(getApplicationContext(), StreamerService.class.getSimpleName());

		connection = new VideoStreamingConnection(getApplicationContext(), ffmpegCallbackListener);
		connection.open(streamUrl, camera, surface, cameraParameters, liveOptions);

	}

	public void stopStreaming() {
		logger.e("stopStreaming");
		if (null != connection)
			connection.close();
		connection = null;
		AutoBoyWakeLockManager.forceStop(getApplicationContext(), StreamerService.class.getSimpleName());
	}

	public boolean isStreaming() {
		return null != connection;
	}

	public boolean isRunningAudioFrameBuffer() {
		return (null != connection) ? connection.isRunningAudioFrameBuffer() : false;
	}

	public byte[] getLastPreviewFrame() {
		return (null != connection) ? connection.getLastPreviewFrame() : null;
	}

	public VideoStreamingConnection getConnection() {
		return connection;
	}
}
