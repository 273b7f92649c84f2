package com.rentatix.live.recode.service;

import com.rentatix.live.recode.service.IRecorderServiceCallback;
import com.rentatix.live.vo.RecorderStatus;

// The Recorder screen's calls into RecorderService: its lifecycle and the recording state.
interface IRecorderService {
	boolean forceStartRecording(in RecorderStatus recorderStatus);
	void registerCallback(IRecorderServiceCallback cb);
	void unregisterCallback(IRecorderServiceCallback cb);
	boolean prepareRecording(boolean isPaidBackgroundRecording);
	void onResume();
	void onPause();
	void onStart();
	void onStop();
	void onUserLeaveHint();
	void onBackPressed();
	void onFullScreenChanged();
	void onOrientationChanged();
	void onCameraOrientationChanged(int orientation);
	boolean isVideoRecording();
	boolean isOrientationLock();
	boolean isAvailableFinishFromService();
}
