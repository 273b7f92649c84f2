/*
 * Drives the advanced settings screen: it loads the preference layout, fills a multi-select list
 * with Bluetooth device names and keeps several summaries in step with stored values. Device names
 * come from paired devices when Bluetooth is on and idle, and otherwise from a JSON list cached by
 * the previous fill; each fill rewrites that cache. When the device list is empty on click, the
 * fragment asks the system to enable Bluetooth. On the activity result it loads paired devices and
 * reopens the list dialog. Summary setters map stored indices to string-array labels and are rerun
 * from the shared-preference listener, which is registered in onActivityCreated and removed in
 * onDestroy.
 */
package com.rentatix.live.preference;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.preference.PreferenceFragment;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.CustomAlertDialog;
import com.rentatix.live.common.IntentHandler;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.preference.app.AddApplicationDialogFragmnt;
import com.rentatix.live.preference.app.AddApplicationDialogFragmnt.OnListDialogItemSelect;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.vo.PackageVo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PreferenceFragment3 extends PreferenceFragment 
	implements OnSharedPreferenceChangeListener{
	
	private YWMLog logger = new YWMLog(PreferenceFragment3.class);
	/**
	 * Request code sent with the system enable-Bluetooth intent and matched again in
	 * onActivityResult.
	 */
	private static final int REQUEST_ENABLE_BT = 1;
	private static final int REQUEST_PAIRED_DEVICE = 2;
	/**
	 * Default adapter, assigned in onCreate before initBluetooth reads it; getDefaultAdapter
	 * returns null on hardware without Bluetooth, and the checks below treat null as unavailable.
	 */
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Created lazily on first use and shared by setMultitaskApp and the application picker
	 * listener.
	 */
	private Gson gson;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting3);
		// Must be assigned before initBluetooth runs, since isEnableBlueTooth reads this field.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		initBluetooth();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setSelector(R.drawable.selector_list_row_setting);
		// Registered once the view exists and paired with the unregister call in onDestroy, so
		// summaries follow stored changes between those two points.
		getPreferenceScreen().getSharedPreferences().
			registerOnSharedPreferenceChangeListener(this);
		// Initial summaries are set once here; later changes arrive through
		// onSharedPreferenceChanged.
		setPowerStopValue();
		setBatteryStopValue();
		setMultitaskApp();
		setCardockValue();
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
		// Comparing from the resource string keeps a null key from throwing; each match reruns
		// only the summary setter for that key.
		if (getString(R.string.preference_cardock_event).equals(key)) {
			setCardockValue();
		} else if (getString(R.string.preference_power_stop_seconds).equals(key)) {
			setPowerStopValue();
		} else if (getString(R.string.preference_battery_stop_seconds).equals(key)) {
			setBatteryStopValue();
		} else if (getString(R.string.preference_show_background_preview).equals(key)) {
		} else if (getString(R.string.preference_auto_start_background).equals(key)) {
		} else if (getString(R.string.preference_change_background_use_motion).equals(key)) {
		}
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		boolean isProVersion = Common.getGlobalApplicationContext(getActivity()).
				isProVersion();
		if (preference.getKey().equals(getString(
				R.string.preference_detect_bluetooth))) {
			MultiSelectListPreference mp = 
					(MultiSelectListPreference) getPreferenceScreen()
					.findPreference(getString(
							R.string.preference_detect_bluetooth));
			if (mp != null) {
				CharSequence[] entries = mp.getEntries();
				// No entries means no device names were loaded in onCreate; if Bluetooth is not
				// usable, the enable request is sent and the list dialog just opened is closed, to
				// be reopened by onActivityResult once paired devices are loaded.
				if (entries == null || entries.length == 0) {
					if (!isEnableBlueTooth(true)) {
						mp.getDialog().dismiss();
					}
				}
			}
		} else if (preference.getKey().equals(getString(
				R.string.preference_multi_task_app))) {
			showAppListDialog();
		} else if (preference.getKey().equals(getString(
				R.string.preference_show_background_preview))) {
		} else if (preference.getKey().equals(getString(
				R.string.preference_auto_start_background))) {
		} else if (preference.getKey().equals(
				getString(R.string.preference_change_background_use_motion))) {
		}
		// Every click is reported as handled, whichever branch ran.
		return true;
	}
	
	private void setPowerStopValue() {
		String[] items = 
				AndroidUtil.getStringArray(getActivity(), R.array.select_power_stop_seconds);
		// The stored value is an index into the label array, e.g. index 2 shows the third label;
		// it must lie within the array's bounds.
		int selectedIdx = RecordPreferences.getPowerStopSeconds(getActivity());
		getPreferenceScreen().
			findPreference(getString(R.string.preference_power_stop_seconds)).
			setSummary(items[selectedIdx]);
	}
	
	
	private void setCardockValue() {
		String[] items = 
				AndroidUtil.getStringArray(getActivity(), R.array.select_car_dock);
		// Unlike the other summary setters, a missing car-dock preference is tolerated and simply
		// gets no summary.
		int selectedIdx = RecordPreferences.getCardockIndex(getActivity());
		Preference preference = 
				getPreferenceScreen().findPreference(getString(R.string.preference_cardock_event));
		if (preference != null) {
			preference.setSummary(items[selectedIdx]);
		}
	}
	
	private void setBatteryStopValue() {
		String[] items = 
				AndroidUtil.getStringArray(getActivity(), R.array.select_battery_stop_seconds);
		// Same index-to-label mapping as the power-stop summary, over the battery array.
		int selectedIdx = RecordPreferences.getBatteryStopSeconds(getActivity());
		getPreferenceScreen().
			findPreference(getString(R.string.preference_battery_stop_seconds)).
			setSummary(items[selectedIdx]);
	}
	
	private void setBatteryMinLevel() {
		String[] items = 
				AndroidUtil.getStringArray(getActivity(), R.array.select_battery_min_level);
		RecordPreferences.getBatteryMinLevelValue(getActivity());
		int selectedIdx = RecordPreferences.getBatteryMinLevel(getActivity());
		getPreferenceScreen().
			findPreference("PREFKEY_SET_BATTERY_MIN_LEVEL").
			setSummary(items[selectedIdx]);
	}
	
	private void initBluetooth() {
		String devices = RecordPreferences.getBluetoothDeviceList(getActivity());
		logger.d("devices->", devices);
		// Passing false checks state without prompting the user. With Bluetooth on and not
		// discovering, paired devices are read live; otherwise the names saved by the last
		// setBluetoothData call are used.
		if (isEnableBlueTooth(false)) {
			setBluetoothList();
		} else {
			String strBluetooth = AutoBoyPerferernce.getBluetoothList(getActivity());
			if (strBluetooth != null) {
				Gson gson = new Gson();
				// TypeToken keeps the List<String> element type that erasure would drop, so Gson
				// builds a list of strings.
				Type type = new TypeToken<List<String>>(){}.getType();
				List<String> list = gson.fromJson(strBluetooth, type);
				// A null or empty cached list leaves the preference without entries.
				if (list != null && list.size() > 0) {
					setBluetoothData(list);
				}
			}
		}
	}
	
	private void setBluetoothList() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Reads a fresh default adapter rather than the field; only bonded devices are listed and
		// no discovery is started.
		Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
        // With no paired devices, neither the entries nor the cached list change.
        if (pairedDevices.size() > 0) {
        	List<String> devices = new ArrayList<String>();
        	for (BluetoothDevice device : pairedDevices) {
            	// Only the device name is kept; it becomes both value and label below.
            	String deviceBTName = device.getName();
            	devices.add(deviceBTName);
            }
        	setBluetoothData(devices);
        }
	}
	
	private void setBluetoothData(List<String> list) {
		MultiSelectListPreference mp = (MultiSelectListPreference) getPreferenceScreen()
    			.findPreference(getString(R.string.preference_detect_bluetooth));
    	if (mp != null) {
    		CharSequence[] entries = mp.getEntries();
    		// Entries are filled only once: a later call with a different list leaves the existing
    		// entries in place.
    		if (entries == null || entries.length == 0) {
	    		// Each device name serves as both stored value and shown label, e.g. ["Car",
	    		// "Headset"] gives two entries keyed by those same names.
	    		CharSequence[] itemValues = new String[list.size()];
	    		CharSequence[] itemNames = new String[list.size()];
	    		int count = 0;
	    		for (String devicename : list) {
	    			itemValues[count] = devicename;
	    			itemNames[count] = devicename;
	    			count++;
	    		}
	    		mp.setData(itemValues, itemNames);
    		}
    	}
		
		// The list is cached as a JSON array string even when entries were already set;
		// initBluetooth reads it back when Bluetooth is off.
		Gson gson = new Gson();
		String listStr = gson.toJson(list);
		AutoBoyPerferernce.setBluetoothList(getActivity(), listStr);
	}
	
	/**
     * 블루투스가 사용가능한지 판단한다.
     * 요청시 사용자가 블루투스를 켜도록 팝업 띄운다.
     */
    private boolean isEnableBlueTooth(boolean isCheckRequest) {
    	// Yields true only when an adapter exists, is enabled and is not discovering. With
    	// isCheckRequest, a disabled adapter triggers the system enable dialog, yet false is still
    	// returned now and the outcome arrives in onActivityResult. A null adapter gives false
    	// with no prompt.
    	boolean isEnable = false;
    	if (bluetoothAdapter != null) {
		    // If BT is not on, request that it be enabled.
			if (bluetoothAdapter.isEnabled()) {
		        if (!bluetoothAdapter.isDiscovering()) {
		        	isEnable = true;
		        }
		    } else {
			    if (isCheckRequest) {
			    	Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			    }
		    }
	    }
    	return isEnable;
    }
    
    
	/**
     * 블루투스 설정 체크 
     */
    private boolean checkBlueToothState() {
    	boolean isEnable = false;
    	if (bluetoothAdapter == null) {
		    Common.toast(getActivity(), "Bluetooth NOT support.");
		} else {
		    if (bluetoothAdapter.isEnabled()) {
		        if (bluetoothAdapter.isDiscovering()) {
		            Common.toast(getActivity(), "Bluetooth is currently in device discovery process.");
		        } else {
		        	isEnable = true;
		        	Common.toast(getActivity(), "Bluetooth is Enabled.");
		        }
		    } else {
		    	Common.toast(getActivity(), "Bluetooth is NOT Enabled!");
			    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		    }
		}
    	return isEnable;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
        case REQUEST_ENABLE_BT:
        	// The result code is not read; state is checked again, so a declined request simply
        	// finds Bluetooth still off and nothing changes.
        	if (isEnableBlueTooth(false)) {
        		// Loads paired names, then reopens the list dialog that was dismissed when the
        		// enable request was sent.
        		setBluetoothList();
                MultiSelectListPreference dp = (MultiSelectListPreference) getPreferenceScreen()
            			.findPreference(getString(R.string.preference_detect_bluetooth));
                if (dp != null) {
                	if (dp.getDialog() != null) {
                		dp.getDialog().show();
	                }
                }
        	}
            break;
        default: break;
        }
    }
    
	@Override
	public boolean onKeyDown(View v, int keyCode, KeyEvent event) {
		// Returns false so the key event is not consumed here.
		return false;
	}
	
	private void showAppListDialog() {
		AddApplicationDialogFragmnt fragment = AddApplicationDialogFragmnt.newInstance();
		fragment.setListener(new OnListDialogItemSelect() {
			@Override
			public void onListItemSelected(PackageVo p) {
				if (gson == null) {
					gson = new Gson();
				}
				// The whole PackageVo is stored as JSON, and setMultitaskApp then parses it back
				// to show its label.
				String applicationPackage = gson.toJson(p);
				AutoBoyPerferernce.setBackgroundMultitaskPackageName(getActivity(), 
						applicationPackage);
				//프리퍼런스에 패키지정보를 저장한다.
				setMultitaskApp();
			}

			@Override
			public void onItemDeleted() {
				String packageName = AutoBoyPerferernce
						.getBackgroundMultitaskPackageName(getActivity());
				// After a delete, the default summary text is restored only if no package remains
				// stored.
				if (packageName == null) {
					getPreferenceScreen()
							.findPreference(
									getString(R.string.preference_multi_task_app))
							.setSummary(
									AndroidUtil
											.getString(getActivity(),
													R.string.pref_summary_multi_task_app));
				}
			}
		});
		// Shown through the activity's support fragment manager under a fixed tag.
		fragment.show(getActivity().getSupportFragmentManager(), "addApplicationDialog");
	}
	
	private void setMultitaskApp() {
		String applicationPackage = AutoBoyPerferernce
				.getBackgroundMultitaskPackageName(getActivity());
		// No stored package leaves the current summary unchanged, as does a parsed package without
		// a label.
		if (applicationPackage != null) {
			if (gson == null) {
				gson = new Gson();
			}
			PackageVo p = gson.fromJson(applicationPackage, PackageVo.class);
			if (p != null) {
				if (p.getLabel() != null) {
					getPreferenceScreen()
							.findPreference(
									getString(R.string.preference_multi_task_app))
							.setSummary(p.getLabel());
				}
			}
		}
	}
	
	private void showFreeAppDialog() {
		CustomAlertDialog cad = new CustomAlertDialog(getActivity(),
				AndroidUtil.getString(getActivity(), 
						R.string.free_app_title), 
						AndroidUtil.getString(getActivity(), 
								R.string.free_app_message), 
								AndroidUtil.getString(getActivity(), 
										R.string.get_pro),
										AndroidUtil.getString(getActivity(), 
												R.string.cancel));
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
}
