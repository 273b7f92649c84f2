/*
 * Runs on IntentService's single worker thread, one intent after another. The YouTube client is
 * kept between intents and rebuilt when CHANGE_ACCOUNT is set or the stored account differs from
 * the one it was built for. A wake lock is held for the whole pass; in finally it is released and
 * the wakeful intent from UploadAlarmReceiver is completed. upload builds the title, description
 * and privacy, streams the file, and then writes the returned video id back to the database.
 */
package com.rentatix.live.video.youtube;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.InputStreamContent;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.api.services.youtube.model.VideoStatus;
import com.rentatix.api.youtube.Auth;
import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.Constants;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.db.DBHelper;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.recode.service.AutoBoyWakeLockManager;
import com.rentatix.live.recode.service.UploadAlarmReceiver;
import com.rentatix.live.util.DateUtil;
import com.rentatix.live.vo.MovieData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Uploads recordings to the account's YouTube channel, one intent at a time: first the clip given
 * as "ADD_MOVIE_DATA" (a manual or forced upload), then, while auto-upload and the network allow,
 * every clip DBHelper.getUploadableMovieData returns. Each upload carries the VOD title and
 * privacy setting, is written back with updateYoutubeVideoId and announced with the
 * UPDATE_UPLOADED_DATA broadcast (extra "EXT_MOVIEDATA"). After a failure an alarm
 * (UploadAlarmReceiver) tries again later.
 */
public class UploadService extends IntentService {
	/**
	 * How long after a failed pass the retry alarm fires, counted in elapsed realtime.
	 */
	private static final long RETRY_DELAY = AlarmManager.INTERVAL_HALF_HOUR;
	private final YWMLog logger = new YWMLog(UploadService.class);
	/**
	 * The client and the account it was built for survive between intents; onHandleIntent replaces
	 * both when they no longer match.
	 */
	private YouTube mYouTube;
	private String mAccountName;

	public UploadService() {
		super("UploadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String accountName = AutoBoyPerferernce.getAccountName(this);
		if (intent == null || accountName == null) {
			return;
		}
		// The client is rebuilt in three cases: it has never been built, the intent asks for it,
		// or the stored account changed since it was built.
		if (mYouTube == null || intent.getBooleanExtra("CHANGE_ACCOUNT", false) || !accountName.equals(mAccountName)) {
			GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this, Arrays.asList(Auth.SCOPES));
			credential.setBackOff(new ExponentialBackOff());
			credential.setSelectedAccountName(accountName);
			mYouTube = new YouTube.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential)
					.setRootUrl(Auth.getRootUrl(this)).setApplicationName("CCTube").build();
			mAccountName = accountName;
		}
		DBHelper dbHelper = new DBHelper(this);
		// Taken before the first network call; the finally block releases it whether the pass ends
		// normally, breaks or fails.
		AutoBoyWakeLockManager.forceStart(this, UploadService.class.getSimpleName());
		try {
			MovieData movieData = intent.getParcelableExtra("ADD_MOVIE_DATA");
			// The given clip goes first, but only if force upload is allowed and the database does
			// not already list it as uploaded.
			if (movieData != null && Common.isForceUploadAvaliable(this) && !dbHelper.isUploaded(movieData)) {
				upload(dbHelper, movieData);
			}
			// Read once and passed to every getUploadableMovieData query in the loop.
			String dateFormat = Common.getDateTypeStr(this);
			// Each pass takes the newest clip not yet uploaded; a clip whose row cannot be marked
			// ends the loop rather than being sent again.
			while (Common.isAvaliableYoutubeUploadAndNetwork(this)
					&& (movieData = dbHelper.getUploadableMovieData(dateFormat)) != null) {
				if (!upload(dbHelper, movieData)) {
					break;
				}
			}
		} catch (IOException e) {
			logger.w("upload failed: " + e.getMessage());
			scheduleRetry();
		} finally {
			AutoBoyWakeLockManager.forceStop(this, UploadService.class.getSimpleName());
			UploadAlarmReceiver.completeWakefulIntent(intent);
		}
	}

	/**
	 * Returns true once the video is inserted, its row updated and the broadcast sent. Returns
	 * false if the update changes no row; the video is then already on YouTube but no broadcast
	 * goes out. Throws before any database write if reading or inserting fails.
	 */
	private boolean upload(DBHelper dbHelper, MovieData movieData) throws IOException {
		File file = new File(movieData.getFilename());
		String date = DateUtil.mills2StrDate(movieData.getStarttime(), Common.getDateTypeStr(this));
		String title = RecordPreferences.getVodTitle(this);
		// An empty VOD title preference falls back to a title built from the streaming string
		// resource.
		if (TextUtils.isEmpty(title)) {
			title = Common.getYoutubeTitle(AndroidUtil.getString(this, R.string.title_vod_streaming));
		}
		VideoSnippet snippet = new VideoSnippet();
		snippet.setTitle(Common.setWaterMarkToTitle(this, title));
		// The description reads "CCTube-App [date] address", or "CCTube-App [date]" when the clip
		// has no address.
		if (movieData.getAddress() != null) {
			snippet.setDescription(String.format("%s [%s] %s", "CCTube-App", date, movieData.getAddress()));
		} else {
			snippet.setDescription(String.format("%s [%s]", "CCTube-App", date));
		}
		VideoStatus status = new VideoStatus();
		status.setPrivacyStatus(RecordPreferences.getVodPublicStatus(this));
		Video video = new Video();
		video.setSnippet(snippet);
		video.setStatus(status);

		Video uploaded;
		// The stream is closed in finally, even when the insert throws.
		InputStream in = new BufferedInputStream(new FileInputStream(file));
		try {
			InputStreamContent content = new InputStreamContent("video/*", in);
			// The length is set from the file size so the upload declares a content length.
			content.setLength(file.length());
			// Only the snippet and status parts are sent, matching the two objects filled in
			// above.
			uploaded = mYouTube.videos().insert("snippet,status", video, content).execute();
		} finally {
			in.close();
		}
		logger.i("uploaded " + file + " as " + uploaded.getId());
		movieData.setYoutubeVideoId(uploaded.getId());
		// The upload time is taken from the wall clock after the insert has returned.
		movieData.setYoutubeUploadTime(System.currentTimeMillis());
		if (dbHelper.updateYoutubeVideoId(movieData) == 0) {
			return false;
		}
		Intent intent = new Intent(Constants.UPDATE_UPLOADED_DATA);
		intent.putExtra("EXT_MOVIEDATA", movieData);
		sendBroadcast(intent);
		return true;
	}

	private void scheduleRetry() {
		// The same receiver, action and request code 0 with FLAG_UPDATE_CURRENT give an equal
		// PendingIntent, so a later failure replaces the pending alarm instead of adding another.
		Intent intent = new Intent(this, UploadAlarmReceiver.class).setAction("com.rentatix.live.UPLOAD_SERVICE");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// ELAPSED_REALTIME_WAKEUP wakes the device and ignores wall-clock changes; the alarm fires
		// RETRY_DELAY from now.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + RETRY_DELAY, pendingIntent);
	}
}
