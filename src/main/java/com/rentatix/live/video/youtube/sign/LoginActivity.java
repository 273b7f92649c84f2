package com.rentatix.live.video.youtube.sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.rentatix.live.common.YWMLog;
import com.rentatix.live.recode.Recorder;
import com.rentatix.live.support.BaseLoginFragmentActivity;

/**
 * Sign-in screen: hosts LoginFragment and, once signed in, goes on to Recorder with the intent it
 * was started with.
 */
public class LoginActivity extends BaseLoginFragmentActivity {
	private YWMLog logger = new YWMLog(LoginActivity.class);

	private LoginFragment mLoginFragment;
	private Intent historyIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		historyIntent = getIntent();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mLoginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag("login");
		if (mLoginFragment == null) {
			mLoginFragment = new LoginFragment();
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, mLoginFragment, "login").commit();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		historyIntent = intent;
	}

	public void gotoMain() {
		if (historyIntent == null) {
			historyIntent = new Intent(LoginActivity.this, Recorder.class);
		} else {
			historyIntent.setClass(LoginActivity.this, Recorder.class);
		}

		startActivity(historyIntent);
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		logger.e(requestCode + "-->");
		// The Plus sign-in resolution is started from this activity, so its result is passed on.
		if (!isFinishing() && mLoginFragment != null) {
			mLoginFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
