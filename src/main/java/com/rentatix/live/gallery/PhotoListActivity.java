/*
 * Shows the gallery screen by picking and hosting one photo fragment, then passing the menu
 * actions on to it. On first creation, a background task reads the photo folder entries from the
 * database. When it finishes, it adds a single-folder fragment if exactly one entry came back, and
 * the general list fragment otherwise. Both fragments go under one shared tag, which is how every
 * later menu and action-mode handler finds the current fragment. The ad manager is driven from the
 * activity lifecycle callbacks.
 */
package com.rentatix.live.gallery;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.rentatix.live.R;
import com.rentatix.live.adv.AdvertizeManager;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.YWM;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.db.DBHelper;
import com.rentatix.live.net.AsyncTaskResult;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.support.BaseFragmentActivity;
import com.rentatix.live.support.PhotoBaseFragment;
import com.rentatix.live.task.TokAsyncTask;
import com.rentatix.live.vo.PhotoData;

import java.util.List;

public class PhotoListActivity extends BaseFragmentActivity {
	private final YWMLog logger = new YWMLog(PhotoListActivity.class);

	private ActionBar actionBar;
	private AdvertizeManager advertizeManager;
	private DBHelper mDBHelper;
	private int mOldPosition;

	private boolean isVisibleMenu;

	/**
	 * Holds the contextual action mode opened from the delete menu item.
	 */
	private ActionMode mMode;

	/**
	 * Kept so that a newer startup() or onDestroy() can stop a load that is still running.
	 */
	private TokAsyncTask tokAsyncTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDBHelper = new DBHelper(this);

		// The fullscreen flag is set here, before setContentView(), whenever the recording
		// preference asks for it.
		if (RecordPreferences.isFullScreen(getContext())) {
			getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		}

		this.setTitle(R.string.gallery);
		View main_content_view = getLayoutInflater().inflate(R.layout.main_content, null);
		this.setContentView(main_content_view);

		initialize(main_content_view);
		// After recreation the fragment manager restores the fragment under the shared tag, so
		// loading runs only when none is found. Otherwise a second fragment would be stacked in
		// the same frame.
		if (getChildFragment() == null) {
			startup();
		}

		actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayHomeAsUpEnabled(true);

		advertizeManager = YWM.addAdvertisement(this);
	}

	private void startup() {
		// Stops any earlier load before its reference is replaced, so two loads never both add a
		// fragment.
		if (tokAsyncTask != null) {
			tokAsyncTask.stop();
		}
		tokAsyncTask = new TokAsyncTask() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				getProgressIndicator().show(AndroidUtil.getString(getBaseContext(), R.string.loading));
			}

			@Override
			protected AsyncTaskResult<Object> doInBackground(Object... object) {
				AsyncTaskResult<Object> asyncTaskResult = null;

				try {
					// This runs off the main thread. A failure is wrapped in the result instead of
					// thrown, so onPostExecute always receives a value.
					List<PhotoData> list = mDBHelper.getPhotoFolderCount();
					asyncTaskResult = new AsyncTaskResult<Object>(list);
				} catch (Exception e) {
					e.printStackTrace();
					asyncTaskResult = new AsyncTaskResult<Object>(e);
				}

				return asyncTaskResult;
			}

			@Override
			protected void onPostExecute(AsyncTaskResult<Object> result) {
				super.onPostExecute(result);
				getProgressIndicator().dismiss();

				// Only a successful, non-empty result can choose the single-folder view. For
				// example, a list of one entry opens SinglePhotoListFragment with that entry's
				// start time. A list of three entries, an empty list or an error all open
				// PhotoListFragment.
				if (result != null && !result.existError() && result.getResult() != null) {
					List<PhotoData> list = (List<PhotoData>) result.getResult();

					if (list != null && list.size() != 0) {
						if (list.size() == 1) {
							PhotoData vo = list.get(0);
							PhotoBaseFragment fragment = SinglePhotoListFragment.newInstance(vo.getStartTime());
							addFolderTypeFragment(fragment, PhotoBaseFragment.class.getCanonicalName());
						} else {
							PhotoBaseFragment fragment = PhotoListFragment.newInstance();
							addFolderTypeFragment(fragment, PhotoBaseFragment.class.getCanonicalName());
						}
					} else {
						PhotoBaseFragment fragment = PhotoListFragment.newInstance();
						addFolderTypeFragment(fragment, PhotoBaseFragment.class.getCanonicalName());
					}

				} else {
					PhotoBaseFragment fragment = PhotoListFragment.newInstance();
					addFolderTypeFragment(fragment, PhotoBaseFragment.class.getCanonicalName());
				}
			}
		};

		tokAsyncTask.execute();

	}

	/**
	 * Every fragment uses the same tag, so getChildFragment() finds it whatever its class.
	 * commitAllowingStateLoss lets the commit go through even if the task finishes after the
	 * activity state was saved, where a plain commit would throw.
	 */
	private void addFolderTypeFragment(PhotoBaseFragment fragment, String TAG) {
		getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment, TAG).commitAllowingStateLoss();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (advertizeManager != null) {
			advertizeManager.onResume();
		}
	}

	@Override
	protected void onPause() {
		// The ad manager is paused before super.onPause(), mirroring onResume(), where it resumes
		// after super.
		if (advertizeManager != null) {
			advertizeManager.onPause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Stops a load that is still in progress before the activity is torn down.
		if (tokAsyncTask != null) {
			tokAsyncTask.stop();
		}

		if (advertizeManager != null) {
			advertizeManager.onDestroy();
		}

		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reloads the ad after a configuration change, such as a rotation that this activity
		// receives through this callback.
		if (advertizeManager != null) {
			advertizeManager.reload();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, R.id.menu_refresh, Menu.NONE, getText(R.string.refresh))
				.setIcon(R.drawable.ic_action_navigation_refresh)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		// Order 1 places delete after refresh, whose order Menu.NONE is 0.
		menu.add(Menu.NONE, R.id.menu_delete, 1, getText(R.string.delete)).setIcon(R.drawable.icon_waste_basket)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Looked up before the switch; if loading has not finished no fragment exists yet, and the
		// delete and refresh cases then do nothing.
		PhotoBaseFragment fragment = getChildFragment();

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		case R.id.menu_delete:
			if (fragment == null) {
				break;
			}
			// The fragment is put into edit mode 2 before the action mode starts.
			// onDestroyActionMode() returns it to mode 1 when the action mode ends.
			fragment.setEditMode(2);
			mMode = this.startActionMode(new AnActionModeOfEpicProportions());
			break;

		case R.id.menu_refresh:
			if (fragment == null) {
				break;
			}
			fragment.refresh();
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	public boolean isVisibleMenu() {
		return this.isVisibleMenu;
	}

	public void setVisibleMenu(boolean isVisible) {
		this.isVisibleMenu = isVisible;
	}

	@Override
	@SuppressLint("NewApi")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Passes the key event straight to the base class and returns its result.
		boolean result = super.onKeyDown(keyCode, event);

		return result;
	}

	private PhotoBaseFragment getChildFragment() {
		// Returns whichever fragment sits under the shared tag, cast to the common base type. It
		// is null until the load in startup() has added one.
		return (PhotoBaseFragment) getSupportFragmentManager().findFragmentByTag(PhotoBaseFragment.class.getCanonicalName());
	}

	private final class AnActionModeOfEpicProportions implements ActionMode.Callback {

		// Called when the action mode is created; startActionMode() was called
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			menu.add(Menu.NONE, R.id.menu_delete_selected, Menu.NONE, getText(R.string.select_delete))
					.setIcon(R.drawable.icon_waste_basket_select)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

			menu.add(Menu.NONE, R.id.menu_delete_all, Menu.NONE, getText(R.string.select_all))
					.setIcon(R.drawable.icon_waste_basket)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

			return true;
		}

		// Called each time the action mode is shown. Always called after onCreateActionMode, but
		// may be called multiple times if the mode is invalidated.
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false; // Return false if nothing is done
		}

		// Called when the user selects a contextual menu item
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			PhotoBaseFragment fragment = getChildFragment();

			switch (item.getItemId()) {
			// Deleting the selected items leaves the action mode open so more can be deleted.
			// Deleting all items finishes the mode, which in turn calls onDestroyActionMode().
			case R.id.menu_delete_selected:
				fragment.deleteSelected();
				break;

			case R.id.menu_delete_all:
				fragment.deleteAll();
				mode.finish();
				break;

			default:
				break;
			}

			return true;
		}

		// Called when the user exits the action mode
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Runs however the mode ends, whether through delete all or when the user dismisses
			// it, so the fragment always returns to edit mode 1.
			getChildFragment().setEditMode(1);
		}
	}
}
