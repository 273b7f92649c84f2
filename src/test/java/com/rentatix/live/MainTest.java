/*
 * Robolectric tests of the Main activity's start path against a local BackendServer. Each test
 * sets app state (account, a newer server version, or an installed unlock package with its licence
 * binding), builds Main, and runs settle. It then checks which activity was started, what the
 * backend received, or which dialog shows. The setup mounts external storage and points YWM at the
 * backend before any activity is built, and the teardown stops the backend. settle must follow
 * every build, because the log request answers on another thread and only then posts back to the
 * main looper.
 */
package com.rentatix.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.autoboy.live.LicenseServiceStandIn;
import com.rentatix.live.common.Constants;
import com.rentatix.live.common.Device;
import com.rentatix.live.common.YWM;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.recode.Recorder;
import com.rentatix.live.video.youtube.sign.LoginActivity;
import com.rentatix.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import wei.mark.standout.ui.Window;

/** The start job: Main logs the start to the backend, checks the licence and forwards. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A new server for each test, so received requests and added versions never carry over between
	 * tests.
	 */
	private BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		backend = new BackendServer();
		// Must run before Main is built, so Main's requests reach this server.
		YWM.setServerUrl(backend.getUrl());
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Runs the main looper while the log request answers on its background thread. */
	private void settle() throws InterruptedException {
		// 40 rounds of 25 ms of real sleep and 100 ms of looper time give the background request
		// about one second of wall time and four seconds of simulated time to post its result. A
		// slower answer leaves the assertions seeing no forward.
		for (int i = 0; i < 40; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private String nextActivity() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Null when nothing was started. Each call consumes one queued intent, so a second call
		// looks further down the queue.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void withoutAccount_logsTheStartAndOpensLogin() throws Exception {
		Robolectric.buildActivity(Main.class).setup();
		settle();

		// No account name is saved, so Main forwards to the login screen.
		assertEquals(LoginActivity.class.getName(), nextActivity());
		assertEquals(1, backend.getReceived("addLog").size());
		// The log body must carry the package version; the test build is expected to have code 1
		// and name 1.0.
		assertTrue(backend.getReceived("addLog").get(0).contains("\"versionCode\":1,\"versionName\":\"1.0\""));
	}

	@Test
	public void withAccount_opensRecorder_whichBindsTheRecorderService() throws Exception {
		AutoBoyPerferernce.setAccountName(app, "driver@example.com");
		// Makes Robolectric run the real service on bindService, so Recorder's binding reaches
		// RecorderService instead of only being recorded. The finally block clears it so other
		// tests keep the default.
		System.setProperty("robolectric.bindRealServices", "true");
		try {
			Robolectric.buildActivity(Main.class).setup();
			settle();
			Intent recorder = shadowOf(app).getNextStartedActivity();
			assertEquals(Recorder.class.getName(), recorder.getComponent().getClassName());

			// Building Recorder from the exact intent Main sent keeps whatever extras it carries.
			Robolectric.buildActivity(Recorder.class, recorder).setup();
			settle();
		} finally {
			System.clearProperty("robolectric.bindRealServices");
		}
		// Recorder asked the bound service to prepare recording: the service added its window.
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		boolean shown = false;
		for (View v : wm.getViews()) {
			// The service's floating UI is a standout Window added through the window manager, and
			// any one of them counts.
			shown |= v instanceof Window;
		}
		assertTrue(shown);
	}

	@Test
	public void newerVersionOnTheServer_showsTheUpdateDialogInsteadOfForwarding() throws Exception {
		// One above the installed code makes the server's version newer; the name 9.9 is what the
		// dialog must show.
		backend.addVersion(new Device(app).getPackageVersionCode() + 1, "9.9", false, 0);

		Robolectric.buildActivity(Main.class).setup();
		settle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("9.9"));
		// Main stops at the dialog instead of starting the next activity.
		assertNull(nextActivity());
	}

	@Test
	public void proAppInstalled_licenceRefused_storesNotPro() throws Exception {
		PackageInfo pro = new PackageInfo();
		pro.packageName = Constants.AUTOBOY_UNLOCK_PACKAGENAME;
		shadowOf(app.getPackageManager()).installPackage(pro);
		// A bind to the unlock package's licence action resolves to the given in-process binder,
		// so Main's licence check gets an answer without another app.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.autoboy.live.LicenseService").setPackage(Constants.AUTOBOY_UNLOCK_PACKAGENAME),
				new ComponentName(Constants.AUTOBOY_UNLOCK_PACKAGENAME, "com.autoboy.live.LicenseService"), new LicenseServiceStandIn());
		// Both flags start true, so the test shows that a refusal clears a stored pro state rather
		// than merely leaving it unset.
		AutoBoyPerferernce.putBoolean(app, "PREF_IS_PRO_USER", true);
		AutoBoyPerferernce.putBoolean(app, "PREF_REQUEST_PRO_USER", true);

		Robolectric.buildActivity(Main.class).setup();
		settle();

		// The cast relies on Robolectric creating the manifest's GlobalApplication as the test
		// application.
		assertFalse(((GlobalApplication) app).isProVersion());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(nextActivity());
	}
}
