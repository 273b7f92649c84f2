package com.rentatix.live.video;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.rentatix.api.youtube.util.ImageCache;
import com.rentatix.api.youtube.util.ImageFetcher;
import com.rentatix.live.common.Constants;
import com.rentatix.live.support.BaseFragmentYoutubeActivity;
import com.rentatix.live.video.youtube.sign.LoginActivity;

/**
 * The YouTube screen: the app's videos on YouTube (AutoboyVideoFragment). A sign-in or an
 * authorization asked for from here reloads the list when it succeeds.
 */
public class YoutubeSettingActivity extends BaseFragmentYoutubeActivity {

	/** A page that loads its list when it is first shown. */
	public interface YoutubeListImpl {
		void loadData();
	}

	private static final int REQUEST_LOGIN = 3001;
	private static final int REQUEST_AUTHORIZATION = 3002;
	private AutoboyVideoFragment mVideoFragment;
	private ImageFetcher mImageFetcher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) {
			return;
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mVideoFragment = (AutoboyVideoFragment) getSupportFragmentManager().findFragmentByTag("videos");
		if (mVideoFragment == null) {
			mVideoFragment = new AutoboyVideoFragment();
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, mVideoFragment, "videos").commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public ActionBar getSupportedActionBar() {
		return getSupportActionBar();
	}

	/** Shows Google's consent screen; called from the list's background task. */
	public void startAuthActivity(final Intent intent) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startActivityForResult(intent, REQUEST_AUTHORIZATION);
			}
		});
	}

	public void requestLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.setAction(Constants.ACTION_AUTH_LOGIN);
		startActivityForResult(intent, REQUEST_LOGIN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == REQUEST_LOGIN || requestCode == REQUEST_AUTHORIZATION) && resultCode == RESULT_OK && mVideoFragment != null) {
			mVideoFragment.reload();
		}
	}

	@Override
	public int getSelectedItem() {
		return 0;
	}

	@Override
	public ImageFetcher ensureFetcher() {
		if (mImageFetcher == null) {
			mImageFetcher = new ImageFetcher(this, 512, 512);
			mImageFetcher.addImageCache(getSupportFragmentManager(), new ImageCache.ImageCacheParams(this, "cache"));
		}
		return mImageFetcher;
	}
}
