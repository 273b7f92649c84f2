// Working replacement of the support-v4 PreferenceFragment backport: a support Fragment that shows a
// PreferenceScreen inflated from XML in a ListView (android.R.id.list). The platform's
// PreferenceManager is used as android.preference.PreferenceFragment uses it; its package-private
// members are reached by reflection.
package android.support.v4.preference;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Method;

public abstract class PreferenceFragment extends Fragment implements PreferenceManager.OnPreferenceTreeClickListener {

	private static final int FIRST_REQUEST_CODE = 100;

	private PreferenceManager mPreferenceManager;
	private PreferenceScreen mPreferenceScreen;
	private ListView mList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPreferenceManager = new PreferenceManager(getActivity(), FIRST_REQUEST_CODE);
		call("setOnPreferenceTreeClickListener", new Class<?>[] { PreferenceManager.OnPreferenceTreeClickListener.class }, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mList = new ListView(getActivity());
		mList.setId(android.R.id.list);
		mList.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return event.getAction() == KeyEvent.ACTION_DOWN && onKeyDown(v, keyCode, event);
			}
		});
		return mList;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindPreferences();
	}

	@Override
	public void onDestroyView() {
		mList = null;
		super.onDestroyView();
	}

	@Override
	public void onStop() {
		super.onStop();
		call("dispatchActivityStop", new Class<?>[0]);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		call("dispatchActivityDestroy", new Class<?>[0]);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		call("dispatchActivityResult", new Class<?>[] { int.class, int.class, Intent.class }, requestCode, resultCode, data);
	}

	/** Inflates the XML into the current screen (a new one at first) and shows it. */
	public void addPreferencesFromResource(int preferencesResId) {
		mPreferenceScreen = mPreferenceManager.inflateFromResource(getActivity(), preferencesResId, mPreferenceScreen);
		call("setPreferences", new Class<?>[] { PreferenceScreen.class }, mPreferenceScreen);
		bindPreferences();
	}

	public PreferenceScreen getPreferenceScreen() {
		return mPreferenceScreen;
	}

	public ListView getListView() {
		return mList;
	}

	/** Told of every preference click after the preference's own handling; true ends it there. */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		return false;
	}

	/** Key presses on the list. */
	public abstract boolean onKeyDown(View v, int keyCode, KeyEvent event);

	private void bindPreferences() {
		if (mPreferenceScreen != null && mList != null)
			mPreferenceScreen.bind(mList);
	}

	private void call(String name, Class<?>[] types, Object... args) {
		try {
			Method m = PreferenceManager.class.getDeclaredMethod(name, types);
			m.setAccessible(true);
			m.invoke(mPreferenceManager, args);
		} catch (Exception e) {
			throw new IllegalStateException("PreferenceManager." + name, e);
		}
	}
}
