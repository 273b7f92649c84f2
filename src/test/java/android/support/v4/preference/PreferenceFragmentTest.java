package android.support.v4.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.rentatix.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library alone, without the app's Application
public class PreferenceFragmentTest {

	public static class General extends PreferenceFragment {
		Preference clicked;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.setting1);
		}

		@Override
		public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
			clicked = preference;
			return true;
		}

		@Override
		public boolean onKeyDown(View v, int keyCode, KeyEvent event) {
			return false;
		}
	}

	@Test
	public void screenFromXmlIsListedAndClicksReachTheFragment() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		General fragment = new General();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();

		Preference account = fragment.getPreferenceScreen().findPreference(activity.getString(R.string.preference_account));
		ListView list = fragment.getListView();
		assertEquals(fragment.getPreferenceScreen().getPreferenceCount(), list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertSame(account, fragment.clicked);
	}
}
