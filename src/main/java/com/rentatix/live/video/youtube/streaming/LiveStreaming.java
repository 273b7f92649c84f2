/*
 * Runs a YouTube live broadcast from the device camera: startLive builds a YouTube API client for
 * the saved account, and CreateEventTask creates a broadcast and looks up its ingestion address in
 * the background. initiateStreaming then hands that address, the camera and the preview surface to
 * the bound StreamerService, and queues a delayed StartEventTask through mainHandler to move the
 * broadcast live, retrying on continuable API errors. stopLive stops the streamer and runs
 * EndEventTask; in restart mode EndEventTask creates a fresh broadcast once it finishes.
 * liveStatus, isOnAir, currentEventData and startEventRetryCount are shared by the tasks, the
 * handler and the FFmpeg callbacks, and every outcome reaches the caller through
 * LiveEventListener.
 */
package com.rentatix.live.video.youtube.streaming;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Camera;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.LiveBroadcast;
import com.rentatix.api.youtube.Auth;
import com.rentatix.api.youtube.util.EventData;
import com.rentatix.api.youtube.util.YouTubeApi;
import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.net.AsyncTaskResult;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.recode.JSurfaceView;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.recode.service.AutoBoyWakeLockManager;
import com.rentatix.live.task.TokAsyncTask;
import com.rentatix.live.util.DateUtil;
import com.rentatix.live.video.YoutubeHelper;
import com.rentatix.live.vo.GpsData;
import com.rentatix.live.vo.LiveEventData;
import com.rentatix.live.vo.ResultVo;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class LiveStreaming {
	private final YWMLog logger = new YWMLog(LiveStreaming.class);
	private YouTube mYouTube;
	private final HttpTransport transport = AndroidHttp.newCompatibleTransport();
	private final JsonFactory jsonFactory = new GsonFactory();
	/**
	 * Codes passed to LiveEventListener.onError: the 1xxx group covers broadcast API, auth and
	 * network failures, the 2xxx group covers FFmpeg encoder failures, and 3001 is reported when a
	 * start attempt runs after isOnAir has been cleared.
	 */
	public static final int ERROR_LIVE_AUTH = 1001;
	public static final int ERROR_LIVE_NETWORK = 1002;
	public static final int ERROR_LIVE_CREATE = 1003;
	public static final int ERROR_LIVE_START = 1004;
	public static final int ERROR_LIVE_START_RETRY_FAIL = 1005;
	public static final int ERROR_LIVE_UNKNOWN = 9999;
	public static final int ERROR_NOT_ENOUGH_RESOURCE = 3001;

	public static final int ERROR_LIVE_FFMPEG_INIT = 2001;
	public static final int ERROR_LIVE_FFMPEG_STOP = 2002;
	public static final int ERROR_LIVE_FFMPEG_FAIL = 2003;
	private StartEventTask mStartEventTask;
	private EndEventTask mEndEventTask;
	private CreateEventTask mCreateEventTask;
	public static final float BANDWIDTH_CALC_VALUE = 1.78f;
	/**
	 * Multiplies the listener's bitrate to get the bandwidth given to LiveOptions, so a bitrate of
	 * 2000 becomes a bandwidth of 3000.
	 */
	public static final float BITRATE_CALC_VALUE = 1.5f;

	/**
	 * Lifecycle values for liveStatus, set in this order by CreateEventTask, its onPostExecute,
	 * initiateStreaming and StartEventTask; initLiveEvent returns the status to LIVE_IDLE.
	 */
	public static final int LIVE_IDLE = 0;
	public static final int LIVE_PREPARING = 1;
	public static final int LIVE_CREATED = 2;
	public static final int LIVE_INITIATION = 3;
	public static final int LIVE_ONGOING = 4;

	private Context context;
	private LiveEventData currentEventData;
	private LiveEventListener liveEventListener;
	private Camera camera;
	private Camera.Parameters cameraParameters;
	private JSurfaceView jSurfaceView;
	private String videoFormat;
	private int liveStatus;
	/**
	 * Each start attempt runs 5000 ms after it is scheduled. Counting from 0, startEvent schedules
	 * while the count is at most 10, and StartEventTask gives up when a failure arrives with the
	 * count at exactly 10, so a run of continuable failures gives ten attempts.
	 */
	private int START_EVENT_RETRY_INTERVAL = 5000;
	private int START_EVENT_RETRY_MAX_COUNT = 10;
	private final int REQUEST_CODE_RETRY_START_EVENT = 1000;
	private int startEventRetryCount = 0;
	/**
	 * Set just before a broadcast is created and cleared first thing in stopLive; a queued retry
	 * checks it so that nothing starts after a stop.
	 */
	private boolean isOnAir = false;
	/**
	 * Built with no Looper argument, so messages run on the thread that constructs this object.
	 * Each REQUEST_CODE_RETRY_START_EVENT message carries the EventData to start.
	 */
	private Handler mainHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case REQUEST_CODE_RETRY_START_EVENT:
					if (isOnAir){
						if (msg.obj != null && msg.obj instanceof EventData){
							EventData eventData = (EventData) msg.obj;
							if (eventData  != null){
								// startEventRetryCount has already been incremented by startEvent,
								// so the first attempt reports 1.
								liveEventListener.onRetry(startEventRetryCount);
								// Drops the previous StartEventTask before the field is replaced,
								// so that only one start attempt is referenced at a time.
								cancelStartEventTask();
								// The network is checked again at run time because it may have
								// dropped during the 5000 ms delay.
								if (!Common.isNetworkAvailable(context)){
									networkError();
									return;
								}
								mStartEventTask = new StartEventTask();
								mStartEventTask.execute(eventData);
							}
						}
					} else {
						liveEventListener.onError(ERROR_NOT_ENOUGH_RESOURCE, null, null);
					}

					break;
			}
		}
	};

	/**
	 * Receives encoder events from StreamerService. A stop or a runtime error is reported only
	 * while the broadcast is LIVE_ONGOING, so these events stay silent during setup and after
	 * stopLive has reset the status; an init failure is reported in any state.
	 */
	private VideoStreamingConnection.FFmpegCallbackListener ffmpegCallbackListener = new VideoStreamingConnection.FFmpegCallbackListener(){
		@Override
		public void onStop(){
			if (liveEventListener != null && liveStatus == LIVE_ONGOING){
				liveEventListener.onError(ERROR_LIVE_FFMPEG_STOP, null, AndroidUtil.getString(context, R.string.live_msg_unknown_error));
			}
		}
		@Override
		public void onInitFail(){
			if (liveEventListener != null){
				liveEventListener.onError(ERROR_LIVE_FFMPEG_INIT, null, AndroidUtil.getString(context, R.string.live_msg_unknown_error));
			}
		}

		@Override
		public void onError(){
			logger.e("onError-->"+liveStatus);
			if (liveEventListener != null && liveStatus == LIVE_ONGOING){
				liveEventListener.onError(ERROR_LIVE_FFMPEG_FAIL, null, AndroidUtil.getString(context, R.string.live_msg_unknown_error));
			}
		}
	};

	/**
	 * Filled in asynchronously by onServiceConnected; until then initiateStreaming reports
	 * ERROR_LIVE_AUTH instead of streaming.
	 */
	private StreamerService streamerService;
	boolean mIsBound;

	private ServiceConnection streamerConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			streamerService = ((StreamerService.LocalBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// unBind does nothing once streamerService is null, so it must run before the field is
			// cleared.
			unBind();
			streamerService = null;
		}
	};

	public LiveStreaming(Context context, LiveEventListener liveEventListener){
		this.context = context;
		this.liveEventListener = liveEventListener;
		liveStatus = LIVE_IDLE;
		// BIND_AUTO_CREATE creates the service if needed; mIsBound records whether unbindService
		// must be called later in unBind.
		mIsBound = this.context.bindService(new Intent(context,
				StreamerService.class), streamerConnection,
				Context.BIND_AUTO_CREATE
						| Context.BIND_DEBUG_UNBIND);

		if (!mIsBound) {
			logger.e("Failed to bind StreamerService!");
		}
	}

	/**
	 * Does not start the broadcast itself; it checks isOnAir, the live-enabled preference and the
	 * network in that order, then queues a delayed handler message that runs StartEventTask. The
	 * first two failing checks also clear any queued retry.
	 */
	private void startEvent(EventData eventData){
		if (!isOnAir) {
			liveEventListener.onError(ERROR_NOT_ENOUGH_RESOURCE, null, null);
		} else if (!AutoBoyPerferernce.isEnableYoutubeLive(context)){
			clearStartScheduler();
			onError(ERROR_LIVE_AUTH, null, R.string.live_event_start_failed);
		} else if (!Common.isNetworkAvailable(context)){
			clearStartScheduler();
			networkError();
		} else {
			// Once the count has passed the maximum, no message is queued and the attempt chain
			// simply ends.
			if (startEventRetryCount <= START_EVENT_RETRY_MAX_COUNT){
				Message msg = new Message();
				msg.what = REQUEST_CODE_RETRY_START_EVENT;
				msg.obj = eventData;
				mainHandler.sendMessageDelayed(msg, START_EVENT_RETRY_INTERVAL);
				startEventRetryCount++;
			}
		}
	}

	/**
	 * Called after a broadcast exists. It wraps the event as currentEventData, derives the stream
	 * options, starts the encoder toward the ingestion address, and then queues the first start
	 * attempt.
	 */
	private void initiateStreaming(EventData eventData){

		if (camera != null && streamerService != null){

			currentEventData = new LiveEventData(eventData);

			String currentLiveBroadcastId = eventData.getId();

			int bitrate = liveEventListener.getBitRate(videoFormat);
			// For example, a bitrate of 4000 from the listener gives (int)(4000 * 1.5) = 6000.
			int bandwidth = (int)(bitrate * BITRATE_CALC_VALUE);
			int frameRate = cameraParameters.getPreviewFrameRate();
			logger.e(String.format("getPreviewFrameRate--->%d, bitrate-->%d", frameRate, bitrate));
			int isUseAudio = 1;

			int screenOrientation = Common.getCameraOrientationHint(context);

			// The literal 2 and the audio flag are passed through to LiveOptions as they stand.
			LiveOptions liveOptions = new LiveOptions(bitrate, bandwidth, frameRate, isUseAudio, 2, screenOrientation, videoFormat);

			logger.e("getIngestionAddress-->"+eventData.getIngestionAddress());
			logger.e("currentLiveBroadcastId-->"+currentLiveBroadcastId);
			// Set the FFmpeg callback.
			streamerService.setFfmpegCallbackListener(ffmpegCallbackListener);
			// The encoder starts pushing to the ingestion address before any start request is
			// sent; the first request only goes out START_EVENT_RETRY_INTERVAL later.
			streamerService.startStreaming(
					eventData.getIngestionAddress(), jSurfaceView.getCamera(),
					jSurfaceView.getHolder().getSurface(),
					cameraParameters,
					liveOptions
			);
			// Resets the retry count so that startEvent's limit applies to this broadcast alone.
			startEventRetryCount = 0;
			liveStatus = LIVE_INITIATION;
			liveEventListener.onCreated(currentEventData);
			startEvent(eventData);
		} else {
			logger.e(streamerService+"-->");
			onError(ERROR_LIVE_AUTH, null, R.string.live_event_start_failed);
		}
	}

	public void stopLive(){
		stopLive( false);
	}

	public void stopLive(boolean isRestart){
		// Cleared before anything else, so a retry message that fires during the stop reports an
		// error instead of starting the broadcast.
		isOnAir = false;
		clearStartScheduler();
		cancelCreateEventTask();
		cancelStartEventTask();
		if ( streamerService != null)
			streamerService.stopStreaming();
		if (currentEventData!= null ){
			cancelEndEventTask();
			mEndEventTask = new EndEventTask(isRestart);
			// The broadcast id is passed as the task argument because initLiveEvent clears
			// currentEventData right after this.
			mEndEventTask.execute(currentEventData.getBoradcastId());
		}
		initLiveEvent();
		logger.e("00000000000000000000000");
	}

	/**
	 * Returns true only when it went on to create a broadcast or restart one. It returns false
	 * when there is no account name or when camera or parameters are missing; in the second case
	 * it asks the listener to restart instead.
	 */
	public boolean startLive(Camera camera, JSurfaceView jSurfaceView, Camera.Parameters parameters){
		boolean result = false;
		String accountName = AutoBoyPerferernce.getAccountName(context);
		if (accountName != null){
			// A new client is built on every call, so a changed account name is picked up on the
			// next start.
			createYoutube(accountName);
			if (mYouTube != null){
				boolean isEnableYoutubeLive = AutoBoyPerferernce.isEnableYoutubeLive(context);
				if (!isEnableYoutubeLive){
					clearStartScheduler();
					onError(ERROR_LIVE_AUTH, null, R.string.live_event_start_failed);
				} else if (!Common.isNetworkAvailable(context)){
					clearStartScheduler();
					networkError();
				} else {
					if (parameters == null || camera == null){
						liveEventListener.restartLiveOnly();
					} else {
						if (Common.isNetworkAvailable(context)){
							// If a session is already active, it is stopped with isRestart true.
							// The new channel is then created from EndEventTask, or here when no
							// event exists yet, and the camera arguments passed in this call are not stored.
							if (liveStatus != LIVE_IDLE) {
								boolean hasEvent = currentEventData != null;
								stopLive(true);
								if (!hasEvent) {
									isOnAir = true;
									createLiveChannel();
								}
							} else {
								// initiateStreaming later reads these fields. They are set only on
								// a start from LIVE_IDLE; a restart keeps the earlier ones.
								this.camera = camera;
								this.jSurfaceView = jSurfaceView;
								this.cameraParameters = parameters;
								// Resets the status, the event and the retry count before isOnAir
								// is set and creation begins.
								initLiveEvent();
								isOnAir = true;
								createLiveChannel();
							}
							result = true;
						} else {
							networkError();
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Entry point for broadcast creation, used by startLive and by EndEventTask after a restart.
	 */
	private void createLiveChannel(){
		if (!Common.isNetworkAvailable(context)){
			networkError();
		} else {
			mCreateEventTask = new CreateEventTask();
			mCreateEventTask.execute();
		}
	}

	/**
	 * Creates the broadcast in the background. onPreExecute moves the status to LIVE_PREPARING,
	 * and onPostExecute either moves it to LIVE_CREATED and calls initiateStreaming or reports
	 * ERROR_LIVE_CREATE or ERROR_LIVE_AUTH.
	 */
	private class CreateEventTask extends TokAsyncTask {
		@Override
		protected void onPreExecute() {
			if (mYouTube == null) {
				cancel(true);
				onMessage(R.string.live_msg_auth_failed);
				onError(LiveStreaming.ERROR_LIVE_AUTH, null, R.string.live_msg_auth_failed);
			}
			liveStatus = LIVE_PREPARING;
			liveEventListener.onCreating();
		}

		@Override
		protected AsyncTaskResult<Object> doInBackground(Object... data) {
			EventData event = null;

			try {
				// Holds a wake lock while the screen is off so that the network calls can finish;
				// the finally block calls forceStop on every path.
				if (!AndroidUtil.isScreenOn(context)){
					AutoBoyWakeLockManager.forceStart(context, LiveStreaming.class.getSimpleName());
				}
				String dateTimeStr = Common.getDateTypeStr(context);
				String str_date = DateUtil.mills2StrDate(System.currentTimeMillis(), dateTimeStr);
				GpsData gpsData = liveEventListener.getGpsData();
				String address = null;
				if (gpsData != null)
					address = gpsData.getAddress();
				// The description is "CCTube-App [date]", with the GPS address appended after the
				// bracket when the listener supplies one.
				String desc;
				if (address != null){
					desc = String.format("%s [%s] %s", "CCTube-App", str_date, address);
				} else {
					desc = String.format("%s [%s]", "CCTube-App", str_date);
				}

				// The saved live title is used when set; otherwise a default is built from the
				// title_live_streaming string. The watermark step is applied to either.
				String title = RecordPreferences.getLiveTitle(context);
				if (TextUtils.isEmpty(title)){
					title = Common.getYoutubeTitle(AndroidUtil.getString(context, R.string.title_live_streaming));
				}
				title = Common.setWaterMarkToTitle(context, title);

				logger.e(title);
				// Stored in the field because initiateStreaming needs it later to ask the listener
				// for a bitrate.
				videoFormat = liveEventListener.getVideoFormat();
				String strPublic = RecordPreferences.getLivePublicStatus(context);
				logger.e("videoFormat-->"+videoFormat);
				logger.e("strPublic-->"+strPublic);
				LiveBroadcast liveBroadcast = YouTubeApi.createLiveEvent(mYouTube, desc, title, videoFormat, strPublic);
				logger.e("liveChannel-->"+title);
				if (liveBroadcast != null){
					logger.e("liveBroadcast-->"+liveBroadcast.getId());
					event = new EventData();
					event.setEvent(liveBroadcast);
					// When the broadcast has no bound stream, the ingestion address is left unset
					// on the event.
					String boundStreamId = liveBroadcast.getContentDetails().getBoundStreamId();
					if (boundStreamId != null){
						String ingestionAddress = YouTubeApi.getIngestionAddress(mYouTube, boundStreamId);
						logger.e("ingestionAddress-->"+ingestionAddress);
						event.setIngestionAddress(ingestionAddress);
					}
					event.setLiveTitle(title);
				}
				// The event is null when createLiveEvent returns null, and onPostExecute then
				// reports ERROR_LIVE_CREATE.
				return new AsyncTaskResult<Object>(event);
			} catch (GoogleJsonResponseException e) {
				logger.w("GoogleJsonResponseException code: " + e.getStatusCode() + " : "
						+ e.getMessage());
				return new AsyncTaskResult<Object>(e);
			} catch (IOException e) {
				logger.w("IOException: " + e.getMessage());
				return new AsyncTaskResult<Object>(e);
			} catch (Exception e) {
				return new AsyncTaskResult<Object>(e);
			} finally {
				AutoBoyWakeLockManager.forceStop(context, LiveStreaming.class.getSimpleName());
			}
		}
		
		@Override
		protected void onPostExecute(AsyncTaskResult<Object> result) {
			if (!result.existError()){
				if (result.getResult() != null){
					EventData eventData = (EventData) result.getResult();
					if (eventData != null){
						liveStatus = LIVE_CREATED;
						initiateStreaming(eventData);
					} else {
						onError(LiveStreaming.ERROR_LIVE_CREATE, null, R.string.live_msg_get_event_data_failed);
						Common.toastGolbal(context, AndroidUtil.getString(context, R.string.live_event_create_failed), Toast.LENGTH_SHORT);
					}
				} else {
					onError(LiveStreaming.ERROR_LIVE_CREATE, null, R.string.live_msg_unknown_error);
					Common.toastGolbal(context, AndroidUtil.getString(context, R.string.live_event_create_failed), Toast.LENGTH_SHORT);
				}
			} else {
				// For API errors, the server's detail message is shown when present, otherwise the
				// HTTP status message; a live-streaming-not-enabled reason becomes
				// ERROR_LIVE_AUTH.
				if (result.getError() instanceof GoogleJsonResponseException){
					GoogleJsonResponseException e = (GoogleJsonResponseException) result.getError();
					Common.toastGolbal(context, e.getDetails() != null ? e.getDetails().getMessage() : e.getStatusMessage(), Toast.LENGTH_SHORT);
					boolean isEnableContinueLiveEvent = isEnableContinueLiveEvent(e);
					if (isEnableContinueLiveEvent){
						onError(ERROR_LIVE_CREATE, result.getError(), R.string.live_msg_create_failed);
					} else {
						onError(ERROR_LIVE_AUTH, result.getError(), R.string.live_msg_create_failed);
					}
				} else {
					Common.toastGolbal(context, AndroidUtil.getString(context, R.string.live_event_create_failed), Toast.LENGTH_SHORT);
					onError(ERROR_LIVE_CREATE, result.getError(), R.string.live_msg_create_failed);
				}

			}
		}
	}

	/**
	 * Asks the API to move the broadcast live. The EventData travels with both successful and
	 * failed results, so that onPostExecute can queue another attempt for the same broadcast.
	 */
	private class StartEventTask extends TokAsyncTask {
		@Override
		protected void onPreExecute() {
			if (mYouTube == null) {
				cancel(true);
				onError(ERROR_LIVE_AUTH, null, R.string.live_msg_auth_failed);
			}
			liveEventListener.onStarting();
		}

		@Override
		protected AsyncTaskResult<Object> doInBackground(Object... data) {
			// Expects the EventData queued by the handler as the first argument.
			EventData eventData = (EventData) data[0];
			if (data.length >= 1){
				try {
					if (!AndroidUtil.isScreenOn(context)){
						AutoBoyWakeLockManager.forceStart(context, LiveStreaming.class.getSimpleName());
					}
                    // A failure while updating the tag is ignored, so it cannot turn a successful
                    // start into an error.
                    LiveBroadcast returnedBroadcast = YouTubeApi.startEvent(mYouTube, eventData.getId());
                    if (returnedBroadcast != null){
                        try {
                            logger.e("id--------------->"+returnedBroadcast.getId());
                            YoutubeHelper.updateTag(mYouTube, returnedBroadcast.getId(), "CCTube-Live");
                        } catch (Exception e){}
                    }
                    logger.e("getLifeCycleStatus-->"+returnedBroadcast.getStatus().getLifeCycleStatus());
                    logger.e("getRecordingStatus-->"+returnedBroadcast.getStatus().getRecordingStatus());
				} catch (GoogleJsonResponseException e) {
					logger.w("GoogleJsonResponseException code: " + e.getStatusCode() + " : "
							+ e.getMessage());

					// Each failure keeps the EventData on the result next to the exception, which
					// lets a continuable failure be retried.
					AsyncTaskResult<Object> result = new AsyncTaskResult<Object>(e);
					result.setResult(eventData);
					return result;
				} catch (UserRecoverableAuthIOException e) {
					AsyncTaskResult<Object> result = new AsyncTaskResult<Object>(e);
					result.setResult(eventData);
					return result;
				} catch (IOException e) {
					AsyncTaskResult<Object> result = new AsyncTaskResult<Object>(e);
					result.setResult(eventData);
					return result;
				} catch (Exception e) {
					AsyncTaskResult<Object> result = new AsyncTaskResult<Object>(e);
					result.setResult(eventData);
					return result;
				} finally {
					AutoBoyWakeLockManager.forceStop(context, LiveStreaming.class.getSimpleName());
				}
			}
			
			return new AsyncTaskResult<Object>(eventData);
		}
		
		@Override
		protected void onPostExecute(AsyncTaskResult<Object> result) {
			if (!result.existError()){

                // Only from this point do FFmpeg stop and error callbacks reach the listener,
                // because they require LIVE_ONGOING.
                liveEventListener.onStarted();
                liveStatus = LIVE_ONGOING;
			} else {
				// Checked before the error type, so when the count has reached the maximum, any
				// failure ends the chain with ERROR_LIVE_START_RETRY_FAIL.
				if (startEventRetryCount == START_EVENT_RETRY_MAX_COUNT){
					Common.toastGolbal(context, AndroidUtil.getString(context, R.string.live_event_start_failed), Toast.LENGTH_SHORT);
					onError(ERROR_LIVE_START_RETRY_FAIL, result.getError(), R.string.live_event_start_failed);
				} else if (result.getError() instanceof GoogleJsonResponseException){
					GoogleJsonResponseException e = (GoogleJsonResponseException) result.getError();
					boolean isEnableContinueLiveEvent = isEnableContinueLiveEvent(e);
					if (isEnableContinueLiveEvent){
						EventData eventData = (EventData) result.getResult();
						// A continuable API error queues another delayed attempt through
						// startEvent, which checks isOnAir, the preference and the network again.
						// Auth, IO and other errors are reported without a retry.
						startEvent(eventData);
					} else {
						onError(ERROR_LIVE_AUTH, result.getError(), R.string.live_event_start_failed);
					}
				} else if (result.getError() instanceof UserRecoverableAuthIOException){
					onError(ERROR_LIVE_AUTH, result.getError(), R.string.live_msg_start_problem);
				} else if (result.getError() instanceof IOException){
					onError(ERROR_LIVE_START, result.getError(), R.string.live_msg_start_problem);
				} else {
					onError(ERROR_LIVE_START, result.getError(), R.string.live_msg_start_problem);
				}
			}
		}
	}

	/**
	 * Ends the broadcast whose id is passed as the argument. With isRestart set, it creates a new
	 * broadcast once it finishes, whether or not the end call succeeded.
	 */
	private class EndEventTask extends TokAsyncTask {

		private boolean isRestart;
		public EndEventTask(boolean isRestart){
			this.isRestart = isRestart;
		}

		@Override
		protected void onPreExecute() {
			if (mYouTube == null) {
				cancel(true);
			}
			liveEventListener.onClosing();
		}

		@Override
		protected AsyncTaskResult<Object> doInBackground(Object... data) {
			try {
				if (!AndroidUtil.isScreenOn(context)){
					AutoBoyWakeLockManager.forceStart(context, LiveStreaming.class.getSimpleName());
				}
				// With no id argument, no API call is made and the task still returns success.
				if (data.length > 0){
					String boadcastId = (String) data[0];
					final LiveBroadcast returnedBroadcast = YouTubeApi.endEvent(mYouTube, boadcastId);
					if (returnedBroadcast != null && returnedBroadcast.getStatus() != null){
						logger.e("getLifeCycleStatus-->"+returnedBroadcast.getStatus().getLifeCycleStatus());
						logger.e("getRecordingStatus-->"+returnedBroadcast.getStatus().getRecordingStatus());
					}

				}
			} catch (GoogleJsonResponseException e) {
				logger.w("GoogleJsonResponseException code: " + e.getStatusCode() + " : "
						+ e.getMessage());

				return new AsyncTaskResult<Object>(e);
			} catch (UserRecoverableAuthIOException e) {
				return new AsyncTaskResult<Object>(e);
			} catch (IOException e) {
				return new AsyncTaskResult<Object>(e);
			} catch (Exception e) {
				return new AsyncTaskResult<Object>(e);
			} finally {
				AutoBoyWakeLockManager.forceStop(context, LiveStreaming.class.getSimpleName());
			}
			// A success result holds ResultVo(true); error results hold the exception instead, and
			// onPostExecute only calls onClosed for a successful ResultVo.
			return new AsyncTaskResult<Object>(new ResultVo(true));
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<Object> result) {
			if (result.getResult() != null){
				ResultVo resultVo = (ResultVo) result.getResult();
				if(resultVo != null && resultVo.isSuccess()){
					liveEventListener.onClosed();
				}

			}
			// startLive set isOnAir back to true only when no event existed, so it is set here
			// again before the new broadcast is created.
			if (isRestart){
				initLiveEvent();
				isOnAir = true;
				createLiveChannel();
			}
		}
	}

	/**
	 * Returns false only when the first error entry's reason is liveStreamingNotEnabled. In that
	 * case it also turns off the live-enabled preference and sends
	 * ACTION_YOUTUBE_LIVE_ENABLE_CHANGED. Missing details or any other reason returns true, which
	 * callers treat as retryable.
	 */
	private boolean isEnableContinueLiveEvent(GoogleJsonResponseException e){
		if (e != null){
			GoogleJsonError googleJsonError = e.getDetails();
			if (googleJsonError != null){
				logger.e("googleJsonError.getCode()-->"+googleJsonError.getCode());
				List<GoogleJsonError.ErrorInfo> errors = googleJsonError.getErrors(); //<ErrorInfo> List
				if (errors != null){
					// Only the first error entry is examined.
					GoogleJsonError.ErrorInfo errorInfo = errors.get(0);
					logger.e("errorInfo.getReason()-->"+errorInfo.getReason());
					if (errorInfo != null && "liveStreamingNotEnabled".equals(errorInfo.getReason())){
						AutoBoyPerferernce.setEnableYoutubeLive(context, false);
						context.sendBroadcast(new Intent("ACTION_YOUTUBE_LIVE_ENABLE_CHANGED"));
						return false;
					}
				}
			}
		}
		return true;
	}

	private void cancelCreateEventTask(){
		if (mCreateEventTask != null){
			mCreateEventTask.stop();
		}
	}

	private void cancelStartEventTask(){
		if (mStartEventTask != null){
			mStartEventTask.stop();
		}
	}

	private void cancelEndEventTask(){
		if (mEndEventTask != null){
			mEndEventTask.stop();
		}
	}

	public LiveEventListener getLiveEventListener() {
		return liveEventListener;
	}

	public void setLiveEventListener(LiveEventListener liveEventListener) {
		this.liveEventListener = liveEventListener;
	}

	public int getLiveStatus() {
		return liveStatus;
	}

	public void setLiveStatus(int liveStatus) {
		this.liveStatus = liveStatus;
	}

	/**
	 * True in every state except LIVE_IDLE, including while the broadcast is still being created.
	 */
	public boolean isLiveStreaming(){
		return (liveStatus == LIVE_IDLE) ? false : true;
	}

	/**
	 * Resets the session state. Used before a new broadcast and at the end of stopLive.
	 */
	private void initLiveEvent(){
		currentEventData = null;
		liveStatus = LIVE_IDLE;
		startEventRetryCount = 0;
	}

	/**
	 * Removes queued start attempts, so that a delayed StartEventTask cannot run after a stop or a
	 * failed check.
	 */
	private void clearStartScheduler(){
		if (mainHandler.hasMessages(REQUEST_CODE_RETRY_START_EVENT)){
			mainHandler.removeMessages(REQUEST_CODE_RETRY_START_EVENT);
		}
	}

	public boolean isRunningAudioFrameBuffer(){
		if (streamerService != null){
			return streamerService.isRunningAudioFrameBuffer();
		}
		return false;
	}

	/**
	 * Returns null while the service is not connected.
	 */
	public byte[] getPreviewFrameData(){
		if (streamerService != null){
			return streamerService.getLastPreviewFrame();
		}
		return null;
	}

	/**
	 * Reports ERROR_LIVE_NETWORK to the listener and also shows a long toast.
	 */
	private void networkError(){
		onError(ERROR_LIVE_NETWORK, null, R.string.ywm_error_message_for_network_is_unavailable);
		Common.toastGolbal(context, "Live Event Error\n"
				+AndroidUtil.getString(context, R.string.ywm_error_message_for_network_is_unavailable), Toast.LENGTH_LONG);
	}

	/**
	 * Turns a string resource into the message text that the listener receives.
	 */
	private void onError(int errorCode, Exception e, int resId){
		liveEventListener.onError(errorCode, e, AndroidUtil.getString(context, resId));
	}

	private void onMessage(int resId){
		liveEventListener.onMessage(AndroidUtil.getString(context, resId));
	}

	public LiveEventData getCurrentEventData() {
		return currentEventData;
	}

	/**
	 * Releases the service binding; call it when the owner of this object is destroyed.
	 */
	public void onDestory(){
		unBind();
	}

	/**
	 * Acts only while a service reference is held. mIsBound is cleared before unbindService, so a
	 * second call cannot unbind twice, and any exception from unbinding is only logged.
	 */
	private void unBind(){
		if (streamerService != null){
			try {
		        if (mIsBound) {
		            mIsBound = false;
		            context.unbindService(streamerConnection);
		        }
		    } catch (Exception e){
		    	if (e.getMessage() != null){
		    		logger.d(e.getMessage());
		    	}
		    }
			streamerService = null;
		}
	}

	private void createYoutube(String accountName){
		// The OAuth2 credential uses Auth.SCOPES for the chosen account, retries token requests
		// with exponential back-off, and the client targets the root URL that Auth supplies.
		GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(context, Arrays.asList(Auth.SCOPES));
		credential.setBackOff(new ExponentialBackOff());
		credential.setSelectedAccountName(accountName);
		mYouTube = new YouTube.Builder(transport, jsonFactory, credential).setRootUrl(Auth.getRootUrl(context)).setApplicationName("CCTube").build();
	}

	/**
	 * 현재 LiveOption 을 받는다.
	 * @return
	 */
	public LiveOptions getLiveOptions(){
		// Returns null while the service or its streaming connection is not available.
		if (streamerService != null){
			VideoStreamingConnection videoStreamingConnection = streamerService.getConnection();
			if (videoStreamingConnection != null)
				return videoStreamingConnection.getLiveOptions();
		}
		return null;
	}

	/**
	 * 현재 수행하고 있는 작업의 진행 시간(msec) 을 받는다.
	 * @return
	 */
	public long getLiveSpeed(){
		// Returns 0 when the service or its connection is not available.
		if (streamerService != null){
            VideoStreamingConnection videoStreamingConnection = streamerService.getConnection();
            if (videoStreamingConnection != null)
                return videoStreamingConnection.getLiveSpeed();
        }
        return 0;
	}
	/**
	 * [상태 변화 Delegate]
	 *
	 */
	public interface LiveEventListener {

		/**
		 * 라이브 생성 시도
		 */
		public void onCreating();

		/**
		 * 라이브 생성 완료
		 */
		public void onCreated(LiveEventData liveEventData);

		/**
		 * 라이브 시작 시도
		 */
        public void onStarting();

		/**
		 * 라이브 시작 완료
		 */
		public void onStarted();

		/**
		 * Called before a broadcast is ended.
		 */
		public void onClosing();

		/**
		 * Called only when ending the broadcast succeeded.
		 */
		public void onClosed();

		/**
		 *
		 * @param retry (재시도 회차)
		 */
		public void onRetry(int retry);

		/**
		 *
		 * @param errorCode (에러 코드)
		 * @param e (Exception instance)
		 */
		public void onError(int errorCode, Exception e, String message);

		/**
		 *
		 * @param resId (메시지 id 값) : 미구현
		 */
		public void onMessage(String resId);

		/**
		 * 입력한 PreviewSize 지원 여부 체크
		 * @param cameraParameters
		 * @param strWidthHeight(영상 크기를 String 으로 표시한 값.)
		 * @return
		 */
		public int getFrameRate(Camera.Parameters cameraParameters, String strWidthHeight);

		/**
		 *
		 * @param strWidthHeight(영상 크기를 String 으로 표시한 값.)
		 * @return
		 */
		public int getBitRate(String strWidthHeight);

		/**
		 * 라이브 재시작
		 */
		public void restartLiveOnly();

		public void requestForceRestartLive();



		/**
		 * 영상 해상도
		 * @return
		 */
		public String getVideoFormat();

		/**
		 * May return null, and the broadcast description then omits the address.
		 */
		public GpsData getGpsData();
	}
}
