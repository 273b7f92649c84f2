/*
 * Hosts the recorder preference screen: onCreate applies window options, sets the main_content
 * layout and places a RecorderPreferenceFragment in content_frame. The home (up) item closes the
 * activity, and every other menu item goes to the base class.
 */
package com.rentatix.live.preference;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.actionbarsherlock.view.MenuItem;
import com.rentatix.live.R;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.support.BaseFragmentActivity;

public class VideoSettingActivity extends BaseFragmentActivity {
	private final YWMLog logger = new YWMLog(VideoSettingActivity.class);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is set, so this comes first,
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		// Full screen follows the recording preference and is applied before the layout is
		// inflated.
		if (RecordPreferences.isFullScreen(getContext())) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.main_content);
		
		// This runs on every create, including after a restore, so a fresh fragment always
		// replaces whatever was in content_frame; the tag is its canonical class name.
		RecorderPreferenceFragment fragment = new RecorderPreferenceFragment();
	    FragmentManager fragmentManager = getSupportFragmentManager();
	    FragmentTransaction transaction = fragmentManager.beginTransaction();
	    transaction.replace(R.id.content_frame, fragment,
	    		RecorderPreferenceFragment.class.getCanonicalName()).commit();
		
		// The progress feature was requested above only so the indicator exists; it starts hidden.
		setSupportProgressBarIndeterminateVisibility(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        // Up navigation finishes this activity instead of starting a parent activity.
	        case android.R.id.home:
	        	finish();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
}
