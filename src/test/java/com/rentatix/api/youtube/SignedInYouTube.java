/*
 * JUnit rule for tests that need a signed-in YouTube account. before starts a YouTubeServer,
 * points the default preferences at its root URL, adds a Google account to the shadow
 * AccountManager and records it through AutoBoyPerferernce; after stops the server. client builds
 * a YouTube API client for that account, and waitFor polls a condition while draining the main
 * looper.
 */
package com.rentatix.api.youtube;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.stub.YouTubeServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Test rule: the YouTube replacement server on 127.0.0.1, the app's "youtube_root_url" pointing at
 * it, and a Google account on the device that the app has stored as signed in.
 */
public class SignedInYouTube extends ExternalResource {
	public static final String ACCOUNT = "driver@example.com";
	public final Application app = RuntimeEnvironment.getApplication();
	public YouTubeServer server;

	@Override
	protected void before() throws Throwable {
		server = new YouTubeServer();
		// commit writes synchronously, so the preference is in place before before() returns.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("youtube_root_url", server.getRootUrl()).commit();
		shadowOf(AccountManager.get(app)).addAccount(new Account(ACCOUNT, "com.google"));
		AutoBoyPerferernce.setAccountName(app, ACCOUNT);
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** A client built the way the app builds its clients. */
	public YouTube client() {
		GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(app, Arrays.asList(Auth.SCOPES));
		credential.setSelectedAccountName(ACCOUNT);
		return new YouTube.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential)
				.setRootUrl(Auth.getRootUrl(app)).setApplicationName("CCTube").build();
	}

	/** Runs the main looper until done holds (background tasks answer in between), at most 10 s. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 500 rounds of 20 ms give the 10 s bound. When the time runs out the method returns
		// normally, so the caller must still check its condition.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
