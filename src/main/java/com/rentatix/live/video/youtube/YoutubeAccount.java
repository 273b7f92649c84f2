package com.rentatix.live.video.youtube;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Channel;
import com.rentatix.api.youtube.Auth;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.net.AsyncTaskResult;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.task.TokAsyncTask;
import com.rentatix.live.video.youtube.streaming.YoutubeManager;

import java.util.Arrays;
import java.util.List;

/**
 * The signed-in Google account's YouTube side, for a fragment: checkChannel reads the account's
 * channel (id, linked, uploads playlist) and whether it may stream live, and hands the result to
 * the listener (null when the check failed). Results that arrive while the fragment is paused are
 * handed over on resume.
 */
public class YoutubeAccount {

	public interface AccountChangeListener {
		void onAccountChanged(AuthInfo authInfo);
	}

	public static class AuthInfo {
		private final String accountName;
		private boolean linked;
		private boolean enableLiveStreamingService;
		private String channelId;
		private String playListId;

		AuthInfo(String accountName) {
			this.accountName = accountName;
		}

		public String getAccountName() {
			return accountName;
		}

		public boolean isLinked() {
			return linked;
		}

		public boolean isEnableLiveStreamingService() {
			return enableLiveStreamingService;
		}

		public String getChannelId() {
			return channelId;
		}

		public String getPlayListId() {
			return playListId;
		}
	}

	private static final int REQUEST_ACCOUNT_PICKER = 2001;
	private static final int REQUEST_AUTHORIZATION = 2002;
	private static final int REQUEST_GOOGLE_PLAY_SERVICES = 2003;
	private static final String STATE_ACCOUNT_NAME = "youtube_account_name";

	private final YWMLog logger = new YWMLog(YoutubeAccount.class);
	private final Fragment host;
	private final AccountChangeListener listener;
	private GoogleAccountCredential credential;
	private CheckChannelTask checkChannelTask;
	private boolean paused;
	private boolean destroyed;
	private boolean hasPendingResult;
	private AuthInfo pendingResult;

	public YoutubeAccount(Fragment host, Bundle savedState, AccountChangeListener listener) {
		this.host = host;
		this.listener = listener;
		initialize(savedState);
	}

	/**
	 * Starts over with a new credential for the account kept in savedState, or else the stored one.
	 */
	public void initialize(Bundle savedState) {
		Context context = host.getActivity().getApplicationContext();
		credential = GoogleAccountCredential.usingOAuth2(context, Arrays.asList(Auth.SCOPES));
		credential.setBackOff(new ExponentialBackOff());
		String accountName = savedState != null ? savedState.getString(STATE_ACCOUNT_NAME) : AutoBoyPerferernce.getAccountName(context);
		if (accountName != null) {
			credential.setSelectedAccountName(accountName);
		}
	}

	public Bundle onSaveInstanceState(Bundle outState) {
		outState.putString(STATE_ACCOUNT_NAME, credential.getSelectedAccountName());
		return outState;
	}

	/**
	 * False, after showing Google's dialog, when Play services need the user's action.
	 */
	public boolean checkGooglePlayServicesAvailable() {
		int connectionStatusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(host.getActivity());
		if (GooglePlayServicesUtil.isUserRecoverableError(connectionStatusCode)) {
			GooglePlayServicesUtil.getErrorDialog(connectionStatusCode, host.getActivity(), REQUEST_GOOGLE_PLAY_SERVICES).show();
			return false;
		}
		return true;
	}

	/**
	 * With Play services present: lets the user pick an account when none is chosen, else checks it.
	 */
	public void haveGooglePlayServices() {
		if (credential.getSelectedAccountName() == null) {
			host.startActivityForResult(credential.newChooseAccountIntent(), REQUEST_ACCOUNT_PICKER);
		} else {
			checkChannel(credential.getSelectedAccountName());
		}
	}

	/**
	 * Asks for the account's authorization; the channel call does that on its way (the consent
	 * screen comes back through onActivityResult).
	 */
	public void requestAuth(String accountName) {
		checkChannel(accountName);
	}

	public void checkChannel(String accountName) {
		if (checkChannelTask != null) {
			checkChannelTask.stop();
		}
		credential.setSelectedAccountName(accountName);
		checkChannelTask = new CheckChannelTask(accountName);
		checkChannelTask.execute();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_ACCOUNT_PICKER) {
			String accountName = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
			if (resultCode == Activity.RESULT_OK && accountName != null) {
				AutoBoyPerferernce.setAccountName(host.getActivity(), accountName);
				checkChannel(accountName);
			}
		} else if (requestCode == REQUEST_AUTHORIZATION) {
			if (resultCode == Activity.RESULT_OK) {
				checkChannel(credential.getSelectedAccountName());
			} else {
				deliver(null);
			}
		} else if (requestCode == REQUEST_GOOGLE_PLAY_SERVICES && resultCode == Activity.RESULT_OK) {
			haveGooglePlayServices();
		}
	}

	public void onResume() {
		paused = false;
		if (hasPendingResult) {
			hasPendingResult = false;
			listener.onAccountChanged(pendingResult);
		}
	}

	public void onPause() {
		paused = true;
	}

	public void onDestroy() {
		destroyed = true;
		if (checkChannelTask != null) {
			checkChannelTask.stop();
		}
	}

	private void deliver(AuthInfo authInfo) {
		if (destroyed) {
			return;
		}
		if (paused) {
			hasPendingResult = true;
			pendingResult = authInfo;
		} else {
			listener.onAccountChanged(authInfo);
		}
	}

	private class CheckChannelTask extends TokAsyncTask {
		private final String accountName;
		private final Context context = host.getActivity().getApplicationContext();

		CheckChannelTask(String accountName) {
			this.accountName = accountName;
		}

		@Override
		protected AsyncTaskResult<Object> doInBackground(Object... params) {
			try {
				YouTube youtube = new YouTube.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential)
						.setRootUrl(Auth.getRootUrl(context)).setApplicationName("CCTube").build();
				List<Channel> channels = youtube.channels().list("id,status,contentDetails").setMine(true).execute().getItems();
				AuthInfo authInfo = new AuthInfo(accountName);
				if (channels != null && !channels.isEmpty()) {
					Channel channel = channels.get(0);
					authInfo.channelId = channel.getId();
					authInfo.linked = channel.getStatus() != null && Boolean.TRUE.equals(channel.getStatus().getIsLinked());
					if (channel.getContentDetails() != null && channel.getContentDetails().getRelatedPlaylists() != null) {
						authInfo.playListId = channel.getContentDetails().getRelatedPlaylists().getUploads();
					}
					authInfo.enableLiveStreamingService = Boolean.TRUE.equals(new YoutubeManager(context).isEnableLiveStreamingService(youtube));
				}
				return new AsyncTaskResult<Object>(authInfo);
			} catch (Exception e) {
				logger.w("checkChannel failed: " + e.getMessage());
				return new AsyncTaskResult<Object>(e);
			}
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<Object> result) {
			if (result.getError() instanceof GooglePlayServicesAvailabilityIOException) {
				GooglePlayServicesUtil.getErrorDialog(((GooglePlayServicesAvailabilityIOException) result.getError()).getConnectionStatusCode(),
						host.getActivity(), REQUEST_GOOGLE_PLAY_SERVICES).show();
			} else if (result.getError() instanceof UserRecoverableAuthIOException) {
				host.startActivityForResult(((UserRecoverableAuthIOException) result.getError()).getIntent(), REQUEST_AUTHORIZATION);
			} else {
				deliver((AuthInfo) result.getResult());
			}
		}
	}
}
