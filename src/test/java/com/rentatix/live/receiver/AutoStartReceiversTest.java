/*
 * Sends system broadcasts through the Robolectric application to the app's receivers and checks
 * which intents they start or stop. The outcome depends on the dock index, the Bluetooth device
 * list, the power stop delay and the GPS setting stored beforehand. Started services are read in
 * order from the shadow application, with nextRecorderIntent passing over those for other
 * services, and started activities are checked for Main and its extras. The power test feeds the
 * captured intents into a RecorderService built by Robolectric and advances the main looper's
 * clock to run its countdown.
 */
package com.rentatix.live.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.rentatix.live.Main;
import com.rentatix.live.R;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.recode.service.RecorderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The car dock, power, Bluetooth and GPS broadcasts start and stop recording as the settings say. */
@RunWith(RobolectricTestRunner.class)
public class AutoStartReceiversTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Writes straight to the default shared preferences, keyed by the resource string, without
	 * going through RecordPreferences.
	 */
	private void setPref(int key, String value) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(key), value).commit();
	}

	private void setPref(int key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(key), value).commit();
	}

	private void broadcast(Intent intent) {
		// Robolectric delivers broadcasts on the main looper, so it is idled before anything is
		// checked.
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent dock(int state) {
		return new Intent(Intent.ACTION_DOCK_EVENT).putExtra(Intent.EXTRA_DOCK_STATE, state);
	}

	/** The next intent started for the recorder service (the upload service's are passed over). */
	private Intent nextRecorderIntent() {
		// Drains the started-service queue until it finds a RecorderService intent or reaches the
		// end. Skipped intents are consumed, and null comes back when none is left.
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null
				&& !RecorderService.class.getName().equals(intent.getComponent().getClassName())) {
		}
		return intent;
	}

	@Test
	public void carDock_startsTheAppOrTheBackgroundRecorderAsTheSettingsSay() {
		// With dock index 1, docking in a car opens the foreground recorder.
		RecordPreferences.setCardockIndex(app, 1);
		broadcast(dock(Intent.EXTRA_DOCK_STATE_CAR));

		// The pending power stop is cancelled, then Main opens to start recording.
		assertEquals("RECORDER_CANCEL_FROM_DISCONNECT_POWER", nextRecorderIntent().getAction());
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("forceStartRecording", false));

		setPref(R.string.preference_auto_start_background, true);
		broadcast(dock(Intent.EXTRA_DOCK_STATE_CAR));
		// The first recorder intent, as after the first dock event, is passed over; the second one
		// carries the background flag.
		nextRecorderIntent();
		Intent service = nextRecorderIntent();
		assertTrue(service.getBooleanExtra("isPaidBackgroundRecording", false));
		// With background start chosen, the receiver itself starts no activity.
		assertNull(shadowOf(app).getNextStartedActivity());

		// The service, started so, opens Main with its extras to record in the background.
		ServiceController<RecorderService> recorder = Robolectric.buildService(RecorderService.class, service).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		main = shadowOf(app).getNextStartedActivity();
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("isPaidBackgroundRecording", false));
		recorder.destroy();
	}

	@Test
	public void powerDisconnected_countsDownThenStops_unlessPowerComesBack() {
		RecordPreferences.setCardockIndex(app, 2);
		setPref(R.string.preference_power_stop_seconds, "2"); // 5 s
		ServiceController<RecorderService> recorder = Robolectric.buildService(RecorderService.class).create();
		shadowOf(Looper.getMainLooper()).idle();

		broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
		// The receiver stops the service and then starts it again; feeding that start intent to
		// the built service shows the toast with 5 seconds.
		assertEquals(RecorderService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		recorder.withIntent(nextRecorderIntent()).startCommand(0, 2);
		assertEquals(app.getString(R.string.message_power_disconnected_stop, 5), ShadowToast.getTextOfLatestToast());

		// Power back within the countdown: the recorder keeps running.
		broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		recorder.withIntent(nextRecorderIntent()).startCommand(0, 3);
		// Idling 10 s of simulated time, twice the countdown, shows the countdown was cancelled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertFalse(shadowOf(recorder.get()).isStoppedBySelf());

		broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
		recorder.withIntent(nextRecorderIntent()).startCommand(0, 4);
		// 4 s is under the 5 s countdown and the further 3 s takes it past, so the stop falls
		// between the two idles.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(shadowOf(recorder.get()).isStoppedBySelf());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(app.getString(R.string.power_disconnected_stop_alert), ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(recorder.get()).isStoppedBySelf());
	}

	@Test
	public void eachTriggerActsOnlyWhenChosen() {
		// Dock mode 0 ignores the dock, mode 1 the power cable.
		broadcast(dock(Intent.EXTRA_DOCK_STATE_CAR));
		RecordPreferences.setCardockIndex(app, 1);
		broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		assertNull(shadowOf(app).getNextStartedService());

		// Bluetooth: only a device of the saved list.
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		RecordPreferences.setBluetoothDeviceList(app, "Car Kit");
		// The device's name is changed between broadcasts, so the same address is first unknown
		// and then matched by name.
		BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
		shadowOf(headset).setName("Headset");
		broadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
		assertNull(shadowOf(app).getNextStartedService());
		shadowOf(headset).setName("Car Kit");
		broadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
		// A saved device connecting opens Main, and its disconnect stops the recorder service.
		assertEquals(Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		broadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
		assertEquals(RecorderService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		// GPS: switching it on starts, off stops, once the setting allows it.
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		broadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
		assertNull(shadowOf(app).getNextStartedActivity());
		// The provider is already on when the setting changes, so the next PROVIDERS_CHANGED
		// broadcast alone starts Main.
		setPref(R.string.preference_detect_location, true);
		broadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
		assertEquals(Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		broadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
		// With the setting on, turning the provider off stops the recorder service.
		assertEquals(RecorderService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
