/*
 * Loads the recording settings screen and keeps its summaries matched to stored values. When the
 * activity is created, the video-size and frame-rate lists take their entries from stored arrays,
 * which VideoSizeUtils writes as defaults when absent, and each summary is set. Later changes to
 * the same keys rerun the matching summary setter through the shared-preference listener.
 * Index-based settings (extension, bitrate, audio quality) show the label at the stored index of
 * their string array.
 */
package com.rentatix.live.preference;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.preference.PreferenceFragment;
import android.view.KeyEvent;
import android.view.View;

import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.common.core.VideoSizeUtils;
import com.rentatix.live.recode.RecordPreferences;

import java.util.ArrayList;
import java.util.List;

public class RecorderPreferenceFragment extends PreferenceFragment 
	implements OnSharedPreferenceChangeListener {
	
	private YWMLog logger = new YWMLog(RecorderPreferenceFragment.class);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting_recording);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setSelector(R.drawable.selector_list_row_setting);
		// Listener registered here and removed in onDestroy, so summaries track changes between
		// the two.
		getPreferenceScreen().getSharedPreferences().
			registerOnSharedPreferenceChangeListener(this);
		// List entries are set before their summaries; initFrameRateValue returns early, leaving
		// its summary unset, when no rates exist even after defaults are created.
		initVideoSizeValue();
		initFrameRateValue();
		setVideoExtValue();
		setVideoEncodingBitrateValue();
		setAudioQualityValue();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getPreferenceScreen().getSharedPreferences().
			unregisterOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Each changed key reruns only its own summary setter; unmatched keys are ignored.
		if (key.equals(getString(R.string.preference_selectedvideo_size_value))) {
			setVideoSizeSummaryValue();
		} else if (key.equals(getString(R.string.preference_framerate))) {
			setFrameRateSummaryValue();
		} else if (key.equals(getString(R.string.preference_videoext))) {
			setVideoExtValue();
		} else if (key.equals(getString(R.string.preference_video_bitrate))) {
			setVideoEncodingBitrateValue();
		} else if (key.equals(getString(R.string.preference_audio_quality))) {
			setAudioQualityValue();
		}
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		// Every click is reported as handled.
		return true;
	}
	
	/**
	 * 동영상 사이즈 프리퍼런스 설정값을 초기화한다.
	 */
	private void initVideoSizeValue() {
		ListPreference lp = (ListPreference) getPreferenceScreen()
			.findPreference(getString(R.string.preference_selectedvideo_size_value));
		List<String> videoSizes = RecordPreferences.getVideoSizeArray(getActivity());
		// With no stored sizes, defaults are created and read back before the list entries are
		// set; the summary still reads the selected value.
		if (videoSizes == null) {
			//만일 비디오사이즈가 프리퍼런스에 없다면 기본값으로 생성한다.
			VideoSizeUtils videoSizeUtils = new VideoSizeUtils(getActivity());
			videoSizeUtils.createDefaultVideoSizeValue();
			videoSizes = RecordPreferences.getVideoSizeArray(getActivity());
		}
		// Checked again because creating defaults may still leave nothing stored; the list entries
		// are then left unchanged.
		if (videoSizes != null) {
			String[] videoSizeArr = videoSizes.toArray(
					new String[videoSizes.size()]);
			// The same strings serve as values and labels, so the stored selection equals the
			// shown text.
			lp.setEntryValues(videoSizeArr);
			lp.setEntries(videoSizeArr);
		}
		setVideoSizeSummaryValue();
	}
	
	private void setVideoSizeSummaryValue() {
		ListPreference lp = (ListPreference) getPreferenceScreen()
			.findPreference(getString(R.string.preference_selectedvideo_size_value));
		String selectedVideoSizeValue = 
				RecordPreferences.getSelectedVideoSizeValue(getActivity());
		// Shows the stored size text directly rather than looking it up in the entries.
		lp.setSummary(selectedVideoSizeValue);
	}
	
	private void setVideoExtValue() {
		String[] videoExts = 
				AndroidUtil.getStringArray(getActivity(), R.array.select_videoext);
		// The stored index selects the label and must lie within the array, e.g. index 1 shows the
		// second label.
		int idx = RecordPreferences.getVideoExtIndex(getActivity());
		getPreferenceScreen().findPreference(getString(R.string.preference_videoext)).
			setSummary(videoExts[idx]);
	}
	
	private void setVideoEncodingBitrateValue() {
		String[] videoQualities = 
				AndroidUtil.getStringArray(getActivity(), R.array.select_video_bitrate);
		// The stored bitrate setting is used as an array index into the label array.
		int idx = RecordPreferences.getVideoEncordingBitrate(getActivity());
		getPreferenceScreen().findPreference(getString(R.string.preference_video_bitrate)).
			setSummary(videoQualities[idx]);
	}
	
	private void setAudioQualityValue() {
		String[] audioQualities = AndroidUtil.getStringArray
				(getActivity(), R.array.select_audio_quality);
		int idx = RecordPreferences.getAudioQuality(getActivity());
		getPreferenceScreen().findPreference(getString(R.string.preference_audio_quality)).
			setSummary(audioQualities[idx]);
	}
	
	/**
	 * 프레임레이트 프리퍼런스 설정값을 초기화한다.
	 */
	private void initFrameRateValue() {
		ListPreference lp = (ListPreference) getPreferenceScreen()
			.findPreference(getString(R.string.preference_framerate));
		List<Integer> frameRates = RecordPreferences.getFrameRateArray(getActivity());
		if (frameRates == null || frameRates.size() == 0) {
			//만일 프레임레이트가 프리퍼런스에 없다면 기본값으로 생성한다.
			frameRates = createDeaultFrameRates();
			// If the defaults still give no rates, the method returns before setting entries or
			// the summary.
			if (frameRates == null || frameRates.size() == 0) {
				return;
			}
	 	}
		List<String> frameRatesStr = new ArrayList<String>();
		
		// Integers become strings for the list entries, e.g. [15, 30] becomes "15" and "30".
		for (int frameRate : frameRates) {
			frameRatesStr.add(Integer.toString(frameRate));
		}
		
		String[] framerateArr = frameRatesStr.toArray(
				new String[frameRatesStr.size()]);
		lp.setEntryValues(framerateArr);
		lp.setEntries(framerateArr);
		
		setFrameRateSummaryValue();
	}
	
	/**
	 * 프레임레이트의 기본값을 생성한다.
	 */
	private List<Integer> createDeaultFrameRates() {
		// Writes default rates to storage and then reads them back, so the result matches what
		// later reads return.
		VideoSizeUtils videoSizeUtils = new VideoSizeUtils(getActivity());
		videoSizeUtils.createDefaultFrameRateValue();
		List<Integer> frameRates = RecordPreferences.getFrameRateArray(getActivity());
		return frameRates;
	}
	
	private void setFrameRateSummaryValue() {
		ListPreference lp = (ListPreference) getPreferenceScreen()
				.findPreference(getString(R.string.preference_framerate));
		String selectedFrameRateValue = 
				RecordPreferences.getSelectedFrameRateValue(getActivity());
		// Appends p to the stored value, e.g. "30" is shown as 30p.
		lp.setSummary(String.format("%sp", selectedFrameRateValue));
	}
	
	@Override
	public boolean onKeyDown(View v, int keyCode, KeyEvent event) {
		// Returns false so the key event is not consumed here.
		return false;
	}
	
	
}
