/*
 * Process-wide state that activities and services reach through getApplication(). onCreate sets up
 * the image loader and the storage root before any screen runs. The orientation listener is
 * shared: one sensor listener fans each angle out to every registered OrientationChangeListener
 * and is switched on and off as listeners come and go. The database helper is created lazily and
 * then reused for the life of the process.
 */
package com.rentatix.live;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.view.OrientationEventListener;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rentatix.live.common.Constants;
import com.rentatix.live.db.DBHelper;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.vo.AutoboyAuthVo;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application: one shared toast, the pro flag that the licence checks store, the recording
 * state, the storage root, the cached server auth result, the shared write handle of the database
 * and the device orientation for the recorder.
 */
public class GlobalApplication extends Application {

	/**
	 * Receives the raw angle in degrees, or OrientationEventListener.ORIENTATION_UNKNOWN when the
	 * device lies flat.
	 */
	public interface OrientationChangeListener {
		void onOrientationChanged(int orientation);
	}

	/**
	 * One Toast reused for every message; made with the application context so it outlives
	 * activities.
	 */
	private Toast toast;
	private boolean isBackgroundRecording;
	private boolean isRecordingAlive;
	private AutoboyAuthVo autoboyAuthVo;
	private DBHelper.DatabaseHelper databaseHelper;
	private OrientationEventListener orientationEventListener;
	/**
	 * Copy-on-write, so a sensor callback iterating the list is not disturbed by a listener added
	 * or removed meanwhile.
	 */
	private final List<OrientationChangeListener> orientationListeners = new CopyOnWriteArrayList<OrientationChangeListener>();

	@Override
	public void onCreate() {
		super.onCreate();
		// ImageLoader must be initialised before any display call, so this runs at process start.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// Applies the saved path, falling back to the default external storage when it is
		// unusable.
		setSDCardPath(true);
	}

	/**
	 * A new message replaces the one on screen instead of queueing behind it.
	 */
	public void showToast(String msg, int toastLength) {
		// First call creates the toast; later calls only change its text and duration.
		if (toast == null) {
			toast = Toast.makeText(this, msg, toastLength);
		} else {
			toast.setText(msg);
			toast.setDuration(toastLength);
		}
		toast.show();
	}

	public void dismissToast() {
		if (toast != null) {
			toast.cancel();
		}
	}

	/**
	 * Only reads the flag that Main and LicenseChecker store after asking the licence service.
	 */
	public boolean isProVersion() {
		// Defaults to false when no check has stored a result yet.
		return AutoBoyPerferernce.getBoolean(this, "PREF_IS_PRO_USER", false);
	}

	public void setBackgroundRecording(boolean isBackgroundRecording) {
		this.isBackgroundRecording = isBackgroundRecording;
	}

	public void setRecordingAlive(boolean isRecordingAlive) {
		this.isRecordingAlive = isRecordingAlive;
	}

	/**
	 * Makes path the storage root when it is a writable folder. Otherwise the root is left as it
	 * is, or, with useDefault, put back on the default external storage.
	 */
	public boolean setSDCardPath(String path, boolean useDefault) {
		// A null path, a missing path, a plain file or a read-only folder all fail this check.
		if (path != null && new File(path).isDirectory() && new File(path).canWrite()) {
			Constants.setRootPath(path);
			return true;
		}
		if (useDefault) {
			// Only with useDefault is a stale root replaced; the one-argument overload keeps the
			// current root.
			Constants.setRootPath(Constants.SD_PATH);
		}
		return false;
	}

	public boolean setSDCardPath(String path) {
		return setSDCardPath(path, false);
	}

	/**
	 * Applies the saved storage path again, e.g. once a card is mounted.
	 */
	public void setSDCardPath(boolean useDefault) {
		// The saved path may be null, which falls to the useDefault branch.
		setSDCardPath(RecordPreferences.getSavePath(this), useDefault);
	}

	public AutoboyAuthVo getAutoboyAuthVo() {
		return autoboyAuthVo;
	}

	public void setAutoboyAuthVo(AutoboyAuthVo autoboyAuthVo) {
		this.autoboyAuthVo = autoboyAuthVo;
	}

	/**
	 * One helper for the whole process, so every transaction writes through the same connection.
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {
		// Lazy creation inside a synchronized method, so two threads cannot create two helpers.
		if (databaseHelper == null) {
			databaseHelper = DBHelper.newInstance(this);
		}
		// The helper may create or upgrade the database on the first call.
		return databaseHelper.getWritableDatabase();
	}

	/**
	 * The sensor listener runs only while someone is registered.
	 */
	public void registerOrientationChangeListener(OrientationChangeListener listener) {
		if (orientationEventListener == null) {
			// Created once and reused; it forwards each angle to every registered listener.
			orientationEventListener = new OrientationEventListener(this) {
				@Override
				public void onOrientationChanged(int orientation) {
					for (OrientationChangeListener l : orientationListeners) {
						l.onOrientationChanged(orientation);
					}
				}
			};
		}
		// Registering the same listener twice keeps a single entry, so it is called once per
		// angle.
		if (!orientationListeners.contains(listener)) {
			orientationListeners.add(listener);
		}
		// Enabled on every registration, so the sensor also restarts after a disable.
		orientationEventListener.enable();
	}

	public void deregisterOrientationChangeListener(OrientationChangeListener listener) {
		orientationListeners.remove(listener);
		// The sensor is stopped only when the last listener leaves; the object is kept for reuse,
		// and removing an unregistered listener changes nothing.
		if (orientationListeners.isEmpty() && orientationEventListener != null) {
			orientationEventListener.disable();
		}
	}
}
