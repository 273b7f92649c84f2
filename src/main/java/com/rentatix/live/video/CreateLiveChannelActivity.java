/*
 * Hosts a CreateLiveChannelFragment declared in the layout and passes activity results and
 * back-key presses on to it. onCreate requests the progress feature and fullscreen flags before
 * super.onCreate and setContentView, then keeps the screen on. It finds the fragment by id so the
 * other callbacks can delegate to it.
 */
package com.rentatix.live.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.rentatix.live.R;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.support.BaseFragmentActivity;

public class CreateLiveChannelActivity extends BaseFragmentActivity {
	public static final String EXTRA_AUTH_REQUEST = "EXTRA_AUTH_REQUEST";
	private CreateLiveChannelFragment mCreateLiveChannelFragment;
	private YWMLog logger = new YWMLog(CreateLiveChannelActivity.class);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		if (RecordPreferences.isFullScreen(getContext())) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.create_channel_webview_activity);
		// Stays null if the layout has no fragment with this id, which onActivityResult checks.
		mCreateLiveChannelFragment = (CreateLiveChannelFragment) getSupportFragmentManager()
				.findFragmentById(R.id.webview_fragment);
		
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		logger.e(requestCode+"-->");
		// Results are not forwarded while the activity is finishing or when the fragment was not
		// found.
		if (isFinishing() || mCreateLiveChannelFragment == null)
			return;

		mCreateLiveChannelFragment.onActivityResult(requestCode, resultCode,
				data);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // A back press is consumed only if the fragment's goBack returns true. Every other key
	    // returns false without calling super, so this activity handles no other key.
	    return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ? mCreateLiveChannelFragment.goBack(): false;
	}


}
