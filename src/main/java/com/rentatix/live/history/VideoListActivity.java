/*
 * Shows two pages of videos in a swipeable pager: uploaded videos at position 0 and locally stored
 * videos at position 1. The pager, the action bar navigation (tabs in landscape, a drop-down list
 * in portrait) and the options menu all key off the pager's current item, and each one pushes
 * changes to the others. The options menu is rebuilt whenever the page or the local filter
 * changes. A delete action mode works only on the local page, and a broadcast receiver passes
 * newly uploaded movie data to the local list.
 */
package com.rentatix.live.history;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.OnNavigationListener;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.rentatix.api.youtube.util.ImageCache;
import com.rentatix.api.youtube.util.ImageFetcher;
import com.rentatix.live.R;
import com.rentatix.live.adv.AdvertizeManager;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.Constants;
import com.rentatix.live.common.YWM;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.support.BaseFragmentYoutubeActivity;
import com.rentatix.live.video.UploadsListFragment;
import com.rentatix.live.video.YoutubeSettingActivity.YoutubeListImpl;
import com.rentatix.live.vo.MovieData;
import com.jfeinstein.jazzyviewpager.SmartViewPager;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends BaseFragmentYoutubeActivity {
	
	private ActionBar actionBar;
	private AdvertizeManager advertizeManager;
	private ActionMode mMode;
	private ImageFetcher mImageFetcher;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only delivers while the activity
	 * exists.
	 */
	private MainReceiver mainReceiver = new MainReceiver();
	
	/**
	 * Holds the two page fragments in pager order. Index 0 is the uploads list and index 1 is the
	 * local video list, matching the two position constants below.
	 */
	private List<Fragment> mFragmentList;
	
	private SmartViewPager viewPager;
	
	/**
	 * These indexes must match the order of mFragmentList and of the tab and list titles, because
	 * all three are addressed by the same position.
	 */
	private final int YOUTUBE_VIDEO_POSITION = 0;
	private final int LOCAL_VIDEO_POSITION = 1;
	
	/**
	 * Window features must be requested before any content is set, so the progress feature comes
	 * first. The full-screen flag is applied before the layout is attached.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// indeterminate progress feature
		requestWindowFeature(5L);
		super.onCreate(savedInstanceState);
		
		if (RecordPreferences.isFullScreen(getContext())) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN
			);
		}
		
		View view = LayoutInflater.from(this).inflate(R.layout.fragment_view_pager, null);
		initialize(view);
		setContentView(view);
		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(UploadsListFragment.newInstance(true));
		mFragmentList.add(VideoListFragment.newInstance());
		actionBar = getSupportActionBar();
		viewPager = (SmartViewPager) view.findViewById(R.id.view_pager);
		viewPager.setOnPageChangeListener(onPageChangeListener);
		// With only two pages, a limit of 2 keeps both fragments alive, so instantiateItem in the
		// getters below finds the existing instances.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mFragmentList));
                setSupportProgressBarIndeterminateVisibility(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		setNavigation();
		advertizeManager = YWM.addAdvertisement(this);
		registerReceiver(mainReceiver, new IntentFilter(Constants.UPDATE_UPLOADED_DATA));
	}

	/**
	 * The ad manager is optional; it is null-checked in every lifecycle call.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (advertizeManager != null)
			advertizeManager.onResume();
	}
	
	@Override
	protected void onPause() {
		if (advertizeManager != null)
			advertizeManager.onPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (advertizeManager != null)
			advertizeManager.onDestroy();
		unregisterReceiver(mainReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Instance state is not saved.
	}
	
	/**
	 * Shorthand used by the menu builders to resolve a string resource through AndroidUtil.
	 */
	private String getTextString(int resId) {
		return AndroidUtil.getString(getContext(), resId);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu depends on the current page: position 1 gets the filter submenu and delete,
		// position 0 gets refresh. supportInvalidateOptionsMenu rebuilds it after a page or filter change.
		if (getSelectedItem ( ) == 1) {
			SubMenu group = menu.addSubMenu(Menu.NONE, R.id.group_select_video, Menu.NONE, getTextString(R.string.all));
			group.add(Menu.NONE, R.id.all_video, Menu.NONE, 	getTextString(R.string.all));
			group.add(Menu.NONE, R.id.gerneral_video, Menu.NONE, 	getTextString(R.string.general_movie));
			group.add(Menu.NONE, R.id.archive_video, Menu.NONE, getTextString(R.string.archive_movie));
			group.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menu.add(Menu.NONE, R.id.menu_delete	, Menu.NONE, getTextString(R.string.delete))
			.setIcon(R.drawable.icon_waste_basket)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		} else {
			menu.add(Menu.NONE, R.id.menu_refresh	, Menu.NONE, getTextString(R.string.refresh))
			.setIcon(R.drawable.ic_action_navigation_refresh)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		return true;
	}


    /**
     * On the local page, the submenu title follows the fragment's data type: 0 shows "all", 1
     * shows general and 3 shows archive. Any other value leaves the previous title in place.
     */
    @Override public boolean onPrepareOptionsMenu(final Menu menu) {
    	if (getSelectedItem() == 1) {
    		VideoListFragment fragment = getVideoListFragment();
    		int dataType = fragment.getDataType();
    		MenuItem groupItem = menu.findItem(R.id.group_select_video);
    		if ( dataType == 0) {
    			groupItem.setTitle(getTextString(R.string.all));
    		} else if (dataType == 1) {
    			groupItem.setTitle(getTextString(R.string.general_movie));
    		} else if (dataType == 3) {
    			groupItem.setTitle(getTextString(R.string.archive_movie));
    		}
    	}
        return super.onPrepareOptionsMenu( menu );
    }
    
	/**
	 * The label outer lets a handled item skip the call to super, which is reached only for ids
	 * that none of the inner cases matched. For example, delete on page 1 switches the local list
	 * to edit mode 2, opens the action mode and returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		outer:
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			if (getSelectedItem() == 1) {
				VideoListFragment fragment = getVideoListFragment();
				switch (item.getItemId()) {
				case android.R.id.home:
						finish();
					break outer;
				case R.id.menu_delete:
					fragment.setEditMode(2);
					mMode = startActionMode(new AnActionModeOfEpicProportions());
					break outer;
				case R.id.menu_refresh:
					UploadsListFragment uploadsListFragment = getUploadListFragment();
					if (uploadsListFragment != null) {
						uploadsListFragment.reload();
					}
					break outer;
				// Each filter choice changes the data type and then invalidates the menu, so
				// onPrepareOptionsMenu retitles the submenu to match.
				case R.id.gerneral_video:
					fragment.setDataType(1);
					supportInvalidateOptionsMenu();
					break outer;
				case R.id.archive_video:
					fragment.setDataType(3);
					supportInvalidateOptionsMenu();
					break outer;
				case R.id.all_video:
					fragment.setDataType(0);
					supportInvalidateOptionsMenu();
					break outer;
				}
			} else {
				// On page 0, only refresh is handled here; it reloads the uploads list if the
				// adapter returns one.
				UploadsListFragment uploadsListFragment = getUploadListFragment();
				switch (item.getItemId()) {
				case R.id.menu_refresh:
					if (uploadsListFragment != null) {
						uploadsListFragment.reload();
					}
					break outer;
				}
			}
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (msg.getAction() == KeyEvent.ACTION_DOWN) {
			}
		}
		
		return super.onKeyDown(keyCode, msg);
	}

	/**
	 * Pager adapter over the uploaded and local video fragments.
	 */
	public class ViewPagerAdapter extends FragmentStatePagerAdapter {
		
		/**
		 * Holds the same list instance the activity created, so changes made through either
		 * reference are seen by both.
		 */
		private List<Fragment> fragmentList;
		
		public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}
		
		public void setFragmentList(List<Fragment> fragmentList) {
			this.fragmentList = fragmentList;
		}
		
		/**
		 * A fragment still in the list keeps its page. One that has been removed reports
		 * POSITION_NONE, so the pager drops it on the next data-set change.
		 */
		@Override
		public int getItemPosition(Object object) {
			return fragmentList.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
		}
		
		@Override
		public Fragment getItem(int item) {
			// Positions past the end of the list yield null instead of throwing.
			return item >= fragmentList.size() ? null : fragmentList.get(item);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
		
		/**
		 * Inserts at the position and shifts later entries up one.
		 */
		public void setFragment(int position, Fragment item) {
			fragmentList.add(position, item);
		}
		
		/**
		 * Replaces the entry at the position; the list size is unchanged.
		 */
		public void addFragment(int position, Fragment item) {
			fragmentList.set(position, item);
		}
		
		public void remove(int position) {
			fragmentList.remove(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
		
		/**
		 * Reloads whichever of the two fragment types sits at the position. Entries of any other
		 * type are ignored.
		 */
		private void reload(int position) {
			VideoListFragment fragment = null;
			if (fragmentList.get(position) instanceof VideoListFragment) {
				fragment = (VideoListFragment) fragmentList.get(position);
			  if (fragment != null)
					fragment.reload();
				
			} else if (fragmentList.get(position) instanceof UploadsListFragment) {
				UploadsListFragment uploadListFragment = (UploadsListFragment) fragmentList.get(position);
			  if (uploadListFragment != null)
				  uploadListFragment.reload();
			}
		}
		
	}

	/**
	 * Keeps the action bar selection and the menu in step with swipes. Moving to page 0 also ends
	 * any open delete mode and sets the local list back to edit mode 1. For example, swiping from
	 * page 1 to page 0 while deleting closes the action mode and clears mMode.
	 */
	private ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			super.onPageSelected(position);
			actionBar.setSelectedNavigationItem(position);
			supportInvalidateOptionsMenu();
			if (position == YOUTUBE_VIDEO_POSITION) {
				if (mMode != null) {
					mMode.finish();
					mMode = null;
				}
				VideoListFragment fragment = getVideoListFragment();
				if (fragment != null) {
					fragment.setEditMode(1);
				}
			} 
		}
	};
	
	/**
	 * Creates the fetcher on the first call, backed by an image cache named "cache" registered
	 * through the fragment manager. Later calls return the same instance.
	 */
	@Override
	public ImageFetcher ensureFetcher() {
		
		if (mImageFetcher == null) {
			mImageFetcher = new ImageFetcher(this, 512,512);
		    mImageFetcher.addImageCache(getSupportFragmentManager(), new ImageCache.ImageCacheParams(this, "cache"));
		}
		return mImageFetcher;
	}
	
	@Override
	public int getSelectedItem() {
    	return viewPager.getCurrentItem() ;
    }
	
	/**
	 * A rotation closes the delete mode and then switches between tab and list navigation to suit
	 * the new orientation.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        hideActionMode();
        setNavigation();
    }
	
	private void setNavigation() {
		if (Common.isPortraitMode(this)) {
			changeListMode();
		} else {
			changeTabMode();
		}
	}
	
	/**
	 * Acts only when the mode actually changes, so calling it again in the same orientation keeps
	 * the existing tabs.
	 */
	private void changeTabMode() {
		if (actionBar.getNavigationMode() != ActionBar.NAVIGATION_MODE_TABS) {
			actionBar.removeAllTabs(); 
			addActionBarTabs();
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		}
	}
	
	/**
	 * Tabs are removed before the list callbacks are set, so the bar never keeps entries from tab
	 * mode.
	 */
	private void changeListMode() {
		if (actionBar.getNavigationMode() != ActionBar.NAVIGATION_MODE_LIST) {
			actionBar.removeAllTabs();
			addActionBarList();
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		}
	}
	private TabListener tabListener = new TabListener() {
		
		@Override
		public void onTabUnselected(Tab tab, FragmentTransaction ft) {
		}
		
		@Override
		public void onTabSelected(Tab tab, FragmentTransaction ft) {
			viewPager.setCurrentItem(tab.getPosition());
		}
		
		// Tapping the tab of the page already showing reloads that page through the adapter.
		@Override
		public void onTabReselected(Tab tab, FragmentTransaction ft) {
			if (viewPager.getCurrentItem() == tab.getPosition())
				((ViewPagerAdapter) viewPager.getAdapter()).reload(tab.getPosition());
		}
	};
	
	
	private void addActionBarTabs() {
		final String[] array = new String[] {
				AndroidUtil.getString(getBaseContext(), R.string.youtube_video),
				AndroidUtil.getString(getBaseContext(), R.string.local_video),
		};
		for (String tabTitle : array) {
			Tab tab = actionBar.newTab().setText(tabTitle).setTabListener(tabListener);
			actionBar.addTab(tab);
		}
	}
	
	/**
	 * Returning true marks the selection as handled after moving the pager to the chosen page.
	 */
	private OnNavigationListener onNavigationListener = new OnNavigationListener() {
		
		@Override
		public boolean onNavigationItemSelected(int itemPosition, long itemId) {
			viewPager.setCurrentItem(itemPosition);
			return true;
		}
	};
	
	private void addActionBarList() {
		final String[] array = new String[] {
				AndroidUtil.getString(getBaseContext(), R.string.youtube_video),
				AndroidUtil.getString(getBaseContext(), R.string.local_video)
		};
		ArrayAdapter<String> list = new ArrayAdapter<String>(this, R.layout.actionbar_list_spinner_item, array);
		list.setDropDownViewResource(R.layout.actionbar_spinner_dropdown_item);
		actionBar.setListNavigationCallbacks(list, onNavigationListener);
	}

	/**
	 * Ends the action mode only while the local page is showing, since that is the only page that
	 * opens one.
	 */
	public void hideActionMode() {
		if (viewPager.getCurrentItem() == 1 && mMode != null) {
			mMode.finish();
			mMode = null;
		}
	}
	/**
	 * instantiateItem returns the fragment the adapter already holds for the position and creates
	 * one only if none exists. The cast relies on position 1 holding a VideoListFragment.
	 */
	private VideoListFragment getVideoListFragment() {
		VideoListFragment fragment = (VideoListFragment) 
				viewPager.getAdapter().instantiateItem(viewPager, LOCAL_VIDEO_POSITION);
		return fragment;
	}
	
	private UploadsListFragment getUploadListFragment() {
		UploadsListFragment fragment = (UploadsListFragment) 
				viewPager.getAdapter().instantiateItem(viewPager, YOUTUBE_VIDEO_POSITION);
		return fragment;
	}
	
	/**
	 * Reads the uploads fragment directly from mFragmentList rather than through the adapter, so
	 * it returns the instance created in onCreate.
	 */
	private YoutubeListImpl getYoutubeListImpl() {
		YoutubeListImpl fragment = (YoutubeListImpl) 
				mFragmentList.get(YOUTUBE_VIDEO_POSITION);
		return fragment;
	}
	
	/**
	 * Drives the local list's delete mode. Its buttons act only while the pager shows the local
	 * page.
	 */
	private final class AnActionModeOfEpicProportions implements ActionMode.Callback {
		
		/**
		 * Before adding the delete buttons it collapses the list. It returns false on any other
		 * page, which stops the action mode from starting.
		 */
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			boolean handled = false;
			if (viewPager.getCurrentItem() == LOCAL_VIDEO_POSITION) {
				VideoListFragment fragment = getVideoListFragment();
				fragment.colapseAll();
				menu.add(Menu.NONE, R.id.menu_delete_selected, Menu.NONE, getText(R.string.select_delete))
				.setIcon(R.drawable.icon_waste_basket_select)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
				menu.add(Menu.NONE, R.id.menu_delete_all, Menu.NONE, getText(R.string.select_all))
				.setIcon(R.drawable.icon_waste_basket)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
				handled = true;
			}
			return handled;
		}

		/**
		 * Returning false reports that the menu needs no update after creation.
		 */
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		/**
		 * Always reports the click as handled, even for ids that match no case.
		 */
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
			case R.id.menu_delete_selected:
				if (viewPager.getCurrentItem() == LOCAL_VIDEO_POSITION) {
					VideoListFragment fragment = getVideoListFragment();
					fragment.deleteSelected();
				}
				break;
			case R.id.menu_delete_all:
				if (viewPager.getCurrentItem() == LOCAL_VIDEO_POSITION) {
					VideoListFragment fragment = getVideoListFragment();
					fragment.deleteAll();
				}
				break;
			}
			return true; 
		}

		/**
		 * Leaving the action mode sets the local list back to edit mode 1, the same mode the
		 * page-change listener sets when returning to page 0.
		 */
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			if (viewPager.getCurrentItem() == LOCAL_VIDEO_POSITION) {
				VideoListFragment fragment = getVideoListFragment();
				fragment.setEditMode(1);
			}
		}
	};
	
	
	/**
	 * Passes an uploaded item to the local list only when the action matches, the MovieData extra
	 * is present and the fragment is attached. Otherwise the broadcast is ignored.
	 */
	private class MainReceiver extends WakefulBroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (intent != null && Constants.UPDATE_UPLOADED_DATA.equals(intent.getAction())) {
				MovieData vo = intent.getParcelableExtra("EXT_MOVIEDATA"); 
				if (vo != null) {
					VideoListFragment fragment = getVideoListFragment();
					if (fragment != null && fragment.isAdded()) {
						fragment.setUploadedItem(vo);
					}
				}
			}
		}
	}
	
	
}
