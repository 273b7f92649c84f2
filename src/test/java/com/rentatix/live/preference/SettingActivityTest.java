/*
 * Opens SettingActivity on tab 1 after preparing an account, the Bluetooth permission and one
 * bonded device. Preferences are operated by clicking their rows in each tab's PreferenceFragment
 * list, and the results are read back through RecordPreferences, AutoBoyPerferernce and Common.
 * Dialog choices go through ShadowAlertDialog and ShadowDialog. Work started by a click runs by
 * idling the main looper, and the app search runs through settle().
 */
package com.rentatix.live.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.preference.PreferenceFragment;
import android.widget.EditText;
import android.widget.ListView;

import com.jfeinstein.jazzyviewpager.SmartViewPager;
import com.rentatix.live.R;
import com.rentatix.live.common.Common;
import com.rentatix.live.recode.RecordPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** What is chosen on the recording and advanced tabs is what the app reads back. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The settings view pager; tap() gets each tab's fragment from its adapter.
	 */
	private SmartViewPager pager;

	@Before
	public void openSettings() {
		AutoBoyPerferernce.setAccountName(app, "driver@example.com");
		// Permission and adapter state are set before the activity is built, so the bonded device
		// Car Kit is already present when the device list is built.
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(device).setName("Car Kit");
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		// tab_no selects the tab shown first, which recordingTab checks is 1.
		Intent intent = new Intent(app, SettingActivity.class).putExtra("tab_no", 1);
		pager = (SmartViewPager) Robolectric.buildActivity(SettingActivity.class, intent).setup().get().findViewById(R.id.view_pager);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the preference's row in its tab's list. */
	private void tap(int tab, int key) {
		PreferenceFragment fragment = (PreferenceFragment) ((SettingActivity.ViewPagerAdapter) pager.getAdapter()).getItem(tab);
		PreferenceScreen screen = fragment.getPreferenceScreen();
		Preference preference = screen.findPreference(app.getString(key));
		// Rows are matched by identity against the found Preference, so a key missing from the
		// screen clicks nothing and the test fails later at its assertion.
		for (int i = 0; i < fragment.getListView().getAdapter().getCount(); i++) {
			if (fragment.getListView().getAdapter().getItem(i) == preference) {
				fragment.getListView().performItemClick(null, i, 0);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void recordingTab() {
		assertEquals(1, pager.getCurrentItem());
		// Auto start is off at first, and a single tap turns it on.
		assertFalse(RecordPreferences.isAutoStart(app));
		tap(1, R.string.preference_auto_start);
		assertTrue(RecordPreferences.isAutoStart(app));

		// 10240 is the value read before any choice has been made.
		assertEquals(10240, RecordPreferences.getMaxFileAmount(app));
		tap(1, R.string.preference_maxfileamount);
		// the 7th size in the list: 4 GB
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4096, RecordPreferences.getMaxFileAmount(app));
	}

	@Test
	public void advancedTab_bluetoothDeviceChosenIsOneTheReceiverKnows() {
		tap(2, R.string.preference_detect_bluetooth);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 is the single bonded device, Car Kit, and the positive button confirms the
		// choice.
		shadowOf(dialog).clickOnItem(0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		String saved = RecordPreferences.getBluetoothDeviceList(app);
		// The device list is stored as one string and is checked by name with
		// Common.isExistBluetooth; a name never offered is not in it.
		assertTrue(Common.isExistBluetooth(saved, "Car Kit"));
		assertFalse(Common.isExistBluetooth(saved, "Headset"));
	}

	/**
	 * Registers a package with Robolectric's package manager under a fixed label, so it shows up
	 * among the installed apps.
	 */
	private void install(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void advancedTab_multitaskAppIsPickedFromTheInstalledAppsMatchingTheSearch() throws Exception {
		install("com.example.navi", "Navi");
		install("com.example.music", "Music");
		tap(2, R.string.preference_multi_task_app);
		settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_search_query)).setText("NAV");
		settle();
		ListView list = (ListView) dialog.findViewById(android.R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);

		// The stored value is checked with contains, so anything else stored around the package
		// name does not matter.
		assertTrue(AutoBoyPerferernce.getBackgroundMultitaskPackageName(app).contains("com.example.navi"));
	}
}
