/*
 * Settings screen built from the setting1 XML resource, keeping preference summaries in line with
 * stored values and gating some items on pro or admin status. The fragment registers as a
 * shared-preference listener in onActivityCreated and unregisters in onDestroy. Preference changes
 * refresh summaries, switch the host to full screen (the host must be a SettingActivity for the
 * cast to succeed), or ask the user to restart for a new language. Preference clicks open the
 * YouTube settings screen, show an upgrade dialog, or set Crashlytics debug mode. onResume
 * refreshes the account summary.
 */
package com.rentatix.live.preference;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.preference.PreferenceFragment;
import android.view.KeyEvent;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.CustomAlertDialog;
import com.rentatix.live.common.IntentHandler;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.recode.service.RecorderService;
import com.rentatix.live.video.YoutubeSettingActivity;

import wei.mark.standout.StandOutWindow;

public class PreferenceFragment1 extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

	private final YWMLog logger = new YWMLog(PreferenceFragment1.class);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting1);
	}

	/**
	 * The summary shows the stored account name, or a prompt string when no name is stored.
	 */
	private void setCreateChannel(boolean isLinked) {
		String accountName = AutoBoyPerferernce.getAccountName(getActivity());
		if (accountName != null) {
			getPreferenceScreen().findPreference(getString(R.string.preference_account)).setSummary(accountName);
		} else {
			getPreferenceScreen().findPreference(getString(R.string.preference_account)).setSummary(AndroidUtil.getString(getActivity(), R.string.pref_summary_google_account));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registration stays in place through pause and resume until onDestroy, so changes made
		// while another screen is in front still refresh this screen's summaries.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		getListView().setSelector(R.drawable.selector_list_row_setting);
		setDateTypeValue();
		setLanguageValue();
		setScreenOrientationBackgroundMode();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Keys are compared against string resources; each branch updates only the UI derived from
		// the key that changed.
		if (key.equals(getString(R.string.preference_timetype))) {
			setDateTypeValue();

		} else if (getString(R.string.preference_fullscreen).equals(key)) {
			((SettingActivity) getActivity()).setFullScreen();
			// Sent after the host has applied full screen, so other receivers can react to the new
			// setting.
			getActivity().sendBroadcast(new Intent("ACTION_FULLSCREEN_CHANGED"));
		} else if (key.equals(getString(R.string.preference_select_language))) {
			// The language change is not applied live; the dialog's confirm action restarts the
			// app instead.
			showChangeLanguageDialog();
		} else if (getString(R.string.preference_screen_orientation_background_mode).equals(key)) {
			setScreenOrientationBackgroundMode();
		}
	}

	private void showChangeLanguageDialog() {

		CustomAlertDialog cad = new CustomAlertDialog(getActivity(), AndroidUtil.getString(getActivity(), R.string.select_language), AndroidUtil.getString(getActivity(),
				R.string.message_select_language), AndroidUtil.getString(getActivity(), R.string.confirm));
		cad.setPositiveListener_(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Order matters: the floating recorder window with id 0 is stopped, a kill
				// broadcast is sent, the activity finishes, and then a restart broadcast goes out,
				// limited by setPackage to this app's own receivers.
				StandOutWindow.stopAndDestory(getActivity().getApplicationContext(), RecorderService.class, 0);
				getActivity().sendBroadcast(new Intent("ACTION_KILL_PROCESS"));
				getActivity().finish();
				getActivity().sendBroadcast(new Intent("com.rentatix.live.recode.restart.manager").setPackage(getActivity().getPackageName()));
			}
		});
		cad.createDialog();
		cad.show();
	}

	@Override
	public boolean onPreferenceTreeClick(final PreferenceScreen preferenceScreen, final Preference preference) {
		// Read once per click; the language and background-preview branches use it to decide
		// whether to show the upgrade dialog.
		boolean isProVersion = Common.getGlobalApplicationContext(getActivity()).isProVersion();
		if (preference.getKey().equals(getString(R.string.preference_account))) {

			Intent intent = new Intent(getActivity(), YoutubeSettingActivity.class);
			startActivity(intent);

		} else if (preference.getKey().equals(getString(R.string.preference_select_language))) {
			// Admins bypass the gate entirely and fall through to return true; non-admin pro users
			// return false; non-admin free users see the upgrade dialog.
			if (!Common.isAdmin(getActivity())) {
				if (isProVersion) {
					return false;
				}
				// free type
				showFreeAppDialog();
			}
		} else if (preference.getKey().equals(getString(R.string.preference_show_background_preview))) {

			// Same gate as the language branch, but without the admin exception.
			if (isProVersion) {
				return false;
			}
			// free type
			showFreeAppDialog();
		} else if (preference.getKey().equals(getString(R.string.preference_send_crash))) {

			// Debug mode is set to the opposite of the stored send-crashes flag: true when the
			// flag reads false.
			Crashlytics.getInstance().setDebugMode(!RecordPreferences.isSendCrashes(getActivity()));
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(View v, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning from YoutubeSettingActivity, opened by the account
		// click, shows the updated account name.
		boolean isLinked = AutoBoyPerferernce.isYoutubeChannelLinked(getActivity());
		setCreateChannel(isLinked);
	}

	private void setDateTypeValue() {
		String[] timetypes = AndroidUtil.getStringArray(getActivity(), R.array.select_timetype);
		int index = RecordPreferences.getDateType(getActivity());
		// The stored index is used directly as an array position, so it must lie within the
		// select_timetype array; for example, a stored 1 shows the array's second entry.
		getPreferenceScreen().findPreference(getString(R.string.preference_timetype)).setSummary(timetypes[index]);
	}

	private void setLanguageValue() {

		String[] items = AndroidUtil.getStringArray(getActivity(), R.array.select_language);
		int selectedIndex = RecordPreferences.getLanguage(getActivity());

		Preference preference = getPreferenceScreen().findPreference(getString(R.string.preference_select_language));
		if(preference!=null){
			preference.setSummary(items[selectedIndex]);
		}

		// Admins always get an enabled language preference; for everyone else it is enabled only
		// in the pro version.
		if (Common.isAdmin(getActivity())) {
			preference.setEnabled(true);
		} else {
			boolean isProVersion = Common.getGlobalApplicationContext(getActivity()).isProVersion();
			preference.setEnabled(isProVersion);
		}

	}

	/**
	 * Upgrade prompt: confirm opens the pro version's store listing through IntentHandler, and
	 * cancel only dismisses the dialog.
	 */
	private void showFreeAppDialog() {
		CustomAlertDialog cad = new CustomAlertDialog(getActivity(), AndroidUtil.getString(getActivity(), R.string.free_app_title), AndroidUtil.getString(getActivity(),
				R.string.free_app_message), AndroidUtil.getString(getActivity(), R.string.get_pro), AndroidUtil.getString(getActivity(), R.string.cancel));

		cad.setPositiveListener_(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				IntentHandler.goProMarket(getActivity());
			}
		});
		cad.setNegativeListener_(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		cad.createDialog();
		cad.show();
	}

	private void setScreenOrientationBackgroundMode() {
		// The stored value indexes the summary array directly, so it must stay within the bounds
		// of select_screen_orientation_background_mode.
		int state = RecordPreferences.getScreenOrientationInBackgroundMode(getActivity());
		String[] items = AndroidUtil.getStringArray(getActivity(), R.array.select_screen_orientation_background_mode);
		getPreferenceScreen().findPreference(getString(R.string.preference_screen_orientation_background_mode)).setSummary(items[state]);
	}
}
