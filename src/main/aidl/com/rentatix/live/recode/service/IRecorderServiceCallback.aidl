package com.rentatix.live.recode.service;

// What RecorderService tells the Recorder screen bound to it, and asks of it.
interface IRecorderServiceCallback {
	void killAll();
	void requestLogin(boolean isAlive);
	void logout();
	boolean isAlive();
	boolean isFinishing();
	boolean isUserLeaveHint();
	void onRecordingStarted();
	void onRecordingStoped();
	void onCameraOpened();
	void onCameraClosed();
	void onCameraOpenError();
	void onPreviewSuccess();
	void onSurfaceCreated();
	void onFullScreenModeChanged();
	void onScreenOrientationLockChanged(boolean isOrientationLock);
	void forceBackgroundRecording();
}
