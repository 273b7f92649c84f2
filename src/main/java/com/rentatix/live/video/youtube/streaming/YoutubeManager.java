/*
 * Checks on a background task whether the stored account can use YouTube live streaming, by asking
 * the API for the upcoming live event list, then saves the outcome in preferences and broadcasts
 * it. run() starts a CheckLiveEventTask only when the network is up. Its pre-execute step builds
 * the shared OAuth credential from the stored account name, its background step builds a YouTube
 * client from that credential and fetches the list, and its post-execute step sorts the result
 * into success or error. An optional listener receives start, success, error and cancel callbacks.
 * isEnableLiveStreamingService runs the same probe synchronously with a client the caller
 * supplies.
 */
package com.rentatix.live.video.youtube.streaming;

import android.content.Context;
import android.content.Intent;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.YouTube;
import com.rentatix.api.youtube.Auth;
import com.rentatix.api.youtube.util.EventData;
import com.rentatix.api.youtube.util.YouTubeApi;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.net.AsyncTaskResult;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.task.TokAsyncTask;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class YoutubeManager {


	/**
	 * Receives the progress of a check started by run(); every call site tests the listener for
	 * null first, so a manager can run without one.
	 */
	public interface LiveEventCallbackListener {
		void onStarted();
		void onSuccess();
		void onError();
		void onCanceled();
	}

	private final YWMLog logger = new YWMLog(YoutubeManager.class);
	private final HttpTransport transport = AndroidHttp.newCompatibleTransport();
	private final JsonFactory jsonFactory = new GsonFactory();
	/**
	 * Built by initYoutubeAccount on the first run that finds a stored account name and reused by
	 * later runs; stays null until then.
	 */
	private GoogleAccountCredential credential;
	private Context context;
	/**
	 * Replaced on each run(), so only the latest task is kept.
	 */
	private CheckLiveEventTask mCheckLiveEventTask;
	private LiveEventCallbackListener liveEventCallbackListener;

	public YoutubeManager(Context context){
		this(context, null);
	}

	/**
	 * Does nothing, and fires no callback, when Common.isNetworkAvailable reports no network.
	 */
	public void run(){
		if( Common.isNetworkAvailable(context) ){
			mCheckLiveEventTask = new CheckLiveEventTask();
			mCheckLiveEventTask.execute(new Object[] {});
		}
	}

	public YoutubeManager(Context context, LiveEventCallbackListener liveEventCallbackListener){
		this.context = context;
		this.liveEventCallbackListener = liveEventCallbackListener;
	}

	/**
	 * Returns false and leaves credential null when no account name is stored. Otherwise it
	 * creates an OAuth2 credential for Auth.SCOPES with exponential back-off and selects the
	 * stored account.
	 */
	private boolean initYoutubeAccount(){
		boolean rtn = false;
		String accountName = AutoBoyPerferernce.getAccountName(context);
		if( accountName != null ){
			credential = GoogleAccountCredential.usingOAuth2(
					context, Arrays.asList(Auth.SCOPES));
			credential.setBackOff(new ExponentialBackOff());
			credential.setSelectedAccountName(accountName);
			rtn = true;
		}
		return rtn;
	}

	/**
	 * Builds a new client on each call, so the current credential and the root URL from
	 * Auth.getRootUrl are read again on every check.
	 */
	private YouTube getYoutube(){
		return new YouTube.Builder(transport, jsonFactory, credential).setRootUrl(Auth.getRootUrl(context))
				.setApplicationName("CCTube").build();
	}


	private class CheckLiveEventTask extends TokAsyncTask {

		@Override
		protected void onPreExecute() {
			// The credential is built only when it is still null; when no account is stored the
			// task is cancelled, and onStarted below still fires.
			if( credential == null ){
				if( !initYoutubeAccount() ){
					cancel(true);
				}
			}
			if( liveEventCallbackListener != null ){
				liveEventCallbackListener.onStarted();
			}
		}

		@Override
		protected AsyncTaskResult<Object> doInBackground(Object... params) {
			AsyncTaskResult<Object> rtn = null;
			// Every branch stores either the list or the caught exception, so the result passed to
			// onPostExecute is never null.
			try {
				YouTube youtube = getYoutube();
				List<EventData> list = YouTubeApi.getLiveEventUpcomingList(youtube);
				rtn = new AsyncTaskResult<Object>(list);
			} catch (final GoogleJsonResponseException e) {
				logger.w("GoogleJsonResponseException code: " + e.getStatusCode() + " : "
						+ e.getMessage());
				rtn = new AsyncTaskResult<Object>(e);
			} catch (IOException e) {
				logger.w("IOException: " + e.getMessage());
				rtn = new AsyncTaskResult<Object>(e);
			} catch (Exception e) {
				logger.w("Exception: " + e.getMessage());
				rtn = new AsyncTaskResult<Object>(e);
			}
			return rtn;
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<Object> result) {
			// Only a JSON error response from the API can switch the live-streaming flag off;
			// other failures just report onError.
			if (result.existError()) {
				if( result.getError() instanceof GoogleJsonResponseException ){
					GoogleJsonResponseException exception = (GoogleJsonResponseException)result.getError();
					checkEnableLiveEvent(exception);
				}
				if( liveEventCallbackListener != null ){
					liveEventCallbackListener.onError();
				}
			} else if (result.getResult() != null) {
				// A successful fetch, even of an empty list, marks live streaming enabled and
				// sends ACTION_YOUTUBE_LIVE_ENABLE_CHANGED.
				@SuppressWarnings("unchecked")
				List<EventData> list = (List<EventData>) result.getResult();
				logger.e("list-->" + list);
				AutoBoyPerferernce.setEnableYoutubeLive(context, true);
				context.sendBroadcast(new Intent("ACTION_YOUTUBE_LIVE_ENABLE_CHANGED"));
				if( liveEventCallbackListener != null ){
					liveEventCallbackListener.onSuccess();
				}
			} else {
				// A result with neither an error nor a list is reported as an error.
				if( liveEventCallbackListener != null ){
					liveEventCallbackListener.onError();
				}
			}
		}

		/**
		 * Forwards any cancel, such as the one onPreExecute issues when no account is stored, to
		 * the listener.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if( liveEventCallbackListener != null ){
				liveEventCallbackListener.onCanceled();
			}
		}
	}

	/**
	 * Looks only at the first error entry. When its reason is liveStreamingNotEnabled, the stored
	 * flag is cleared and the same broadcast as on success is sent; other reasons leave the flag
	 * as it was.
	 */
	private void checkEnableLiveEvent(GoogleJsonResponseException exception){
		if( exception != null ){
			GoogleJsonError googleJsonError = exception.getDetails();
			if( googleJsonError != null ){
				logger.e("googleJsonError.getCode()-->"
						+ googleJsonError.getCode());
				List<GoogleJsonError.ErrorInfo> list = googleJsonError.getErrors();
				if( list != null ){
					GoogleJsonError.ErrorInfo errorInfo = list.get(0);
					if( errorInfo != null ){
						if( "liveStreamingNotEnabled".equals(errorInfo.getReason()) ){
							AutoBoyPerferernce.setEnableYoutubeLive(context, false);
							context.sendBroadcast(new Intent("ACTION_YOUTUBE_LIVE_ENABLE_CHANGED"));
						}

					}
				}
			}
		}
	}

	private void destory(){
		if( mCheckLiveEventTask != null ){
			mCheckLiveEventTask.stop();
		}
	}

    /**
     * Runs the list request synchronously on the calling thread and maps the outcome to three
     * states. It returns false only for a JSON error whose details carry code 403 and null for I/O
     * or other exceptions. A success returns true, and so does a JSON error with no details or
     * with any other code.
     */
    public Boolean isEnableLiveStreamingService(YouTube mService){


        try {


            YouTubeApi.getLiveEventUpcomingList(mService);


        } catch (final GoogleJsonResponseException e) {

            logger.w("GoogleJsonResponseException code: " + e.getStatusCode() + " : "
                    + e.getMessage());
            GoogleJsonError googleJsonError = e.getDetails();
            if (googleJsonError != null) {
                logger.e("googleJsonError.getCode()-->"
                        + googleJsonError.getCode());
                if(googleJsonError.getCode() == 403){

                    return false;
                }
            }
        } catch (IOException e) {

            logger.w("IOException: " + e.getMessage());

            return null;
        } catch (Exception e) {

            logger.w("Exception: " + e.getMessage());

            return null;
        }

        return true;

    }


	public LiveEventCallbackListener getLiveEventCallbackListener() {
		return liveEventCallbackListener;
	}

	public void setLiveEventCallbackListener(
			LiveEventCallbackListener liveEventCallbackListener) {
		this.liveEventCallbackListener = liveEventCallbackListener;
	}
}
