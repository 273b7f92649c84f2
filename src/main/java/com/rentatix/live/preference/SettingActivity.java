/*
 * Hosts the settings as four pages in a view pager, matched one-to-one with four action-bar tabs:
 * general, recording, advanced and information, in list order. Selecting a tab moves the pager and
 * swiping the pager selects the tab, so both listeners are needed to keep the two in step. The
 * window's full-screen flag follows the stored preference, and the starting page comes from the
 * tab_no intent extra. Without a stored account name, the login check runs and the activity is
 * finished.
 */
package com.rentatix.live.preference;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.IntentHandler;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.support.BaseFragmentActivity;
import com.jfeinstein.jazzyviewpager.SmartViewPager;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity  extends BaseFragmentActivity {

	private final YWMLog logger = new YWMLog(SettingActivity.class);
	/**
	 * Page fragments in tab order; index i pairs with the i-th tab title added in
	 * addActionBarTabs.
	 */
	private List<Fragment> mFragmentList;
	private ActionBar actionBar;
	private SmartViewPager viewPager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		
		if (TextUtils.isEmpty(AutoBoyPerferernce.getAccountName(getContext()))) {
			IntentHandler.checkLogin(getContext(), false);
			finish();
		}
		
		setFullScreen();
		setTitle(R.string.btn_setting);
		
		View root = LayoutInflater.from(this).
				inflate(R.layout.fragment_view_pager, null);
		initialize(root);
		setContentView(root);
		
		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(new PreferenceFragment1());
		mFragmentList.add(new PreferenceFragment2());
		mFragmentList.add(new PreferenceFragment3());
		mFragmentList.add(new Information());
		
		actionBar =getSupportActionBar();
		viewPager = (SmartViewPager) root.findViewById(R.id.view_pager);
		viewPager.setOnPageChangeListener(onPageChangeListener);
		// A limit of 3 keeps every page alive, because from any of the four pages the others are
		// at most three positions away, so no page is torn down while swiping.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(new ViewPagerAdapter(
				getSupportFragmentManager(), mFragmentList));
		// Tabs are added after the adapter is set, in the same order as mFragmentList.
		addActionBarTabs();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		
		// Defaults to the first page when no tab_no extra is passed; e.g. 2 opens the advanced
		// page.
		int tab_no = getIntent().getIntExtra("tab_no", 0);
		viewPager.setCurrentItem(tab_no);
		
	}
	
	public void setFullScreen() {
		// Sets or clears FLAG_FULLSCREEN from the stored choice, so either state is applied
		// explicitly.
		boolean isFullScreenMode = RecordPreferences.isFullScreen(getContext());
		if (isFullScreenMode) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		// Navigation is switched to list mode before the superclass handles the change and back to
		// tabs afterward, leaving tab navigation in place under the new configuration.
		this.actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		super.onConfigurationChanged(newConfig);
		this.actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
	}
	
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the current page index under "position".
		outState.putInt("position", this.viewPager.getCurrentItem());
	}
	
	private void addActionBarTabs() {
		
		final String[] tabArr = { 
				AndroidUtil.getString(getBaseContext(), R.string.setting_title_general),
				AndroidUtil.getString(getBaseContext(), R.string.setting_title_recording),
				AndroidUtil.getString(getBaseContext(), R.string.setting_title_advanced),
				AndroidUtil.getString(getBaseContext(), R.string.setting_title_information) };

		for (final String tabTitle : tabArr) {
			// All tabs share tabListener, which maps a tab's position to the pager page.
			final Tab tab = this.actionBar.newTab().setText(tabTitle).setTabListener(this.tabListener);
			this.actionBar.addTab(tab);
		}

		this.actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
	}
	
	public class ViewPagerAdapter extends FragmentStatePagerAdapter{

	    private List<Fragment> fragmentList;
	    private FragmentManager fragmentManager;

	    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
	        super(fm);
	        this.fragmentManager = fm;
	        this.fragmentList = fragmentList;
	    }
	    
	    public void setFragmentList(List<Fragment> fragmentList) {
	    	this.fragmentList = fragmentList;
	    }
	    
	    @Override
	    public int getItemPosition(Object object) {
	        // A fragment still in the list keeps its page; one no longer present returns
	        // POSITION_NONE, so the pager drops it on the next notifyDataSetChanged.
	        return fragmentList.contains(object) ?
	        		POSITION_UNCHANGED : POSITION_NONE;
	    }


	    @Override
	    public Fragment getItem(int item) {
	    	// Returns null past the end, e.g. index 4 with four fragments.
	    	return item >= fragmentList.size() ? null : fragmentList.get(item);
	    }

	    @Override
	    public int getCount() {
	        // Count follows the list directly, so list edits reach the pager only after
	        // notifyDataSetChanged.
	        return fragmentList.size();
	    }

	    public void setFragment(int position, Fragment fragment){
	        fragmentList.add(position, fragment);
	    }

	    public void addFragment(int position, Fragment fragment){
	        fragmentList.set(position, fragment);
	    }

	    public void remove(int position){
	        fragmentList.remove(position);
	    }

	    @Override
	    public void destroyItem(View container, int position, Object object) {
	        super.destroyItem(container, position, object);
	    }
	}
	
	private ActionBar.TabListener tabListener = new ActionBar.TabListener() {

		@Override
		public void onTabSelected(final Tab tab, final FragmentTransaction ft) {
			// Tab positions equal page positions because tabs and fragments were added in the same
			// order.
			SettingActivity.this.viewPager.setCurrentItem(tab.getPosition());
		}

		@Override
		public void onTabUnselected(final Tab tab, final FragmentTransaction ft) {
			//Do nothing
		}

		@Override
		public void onTabReselected(final Tab tab, final FragmentTransaction ft) {
			//Do nothing
		}
	};
	
	private SimpleOnPageChangeListener onPageChangeListener = new SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			super.onPageSelected(position);
			// Keeps the selected tab in step after a swipe.
			SettingActivity.this.actionBar.setSelectedNavigationItem(position);
		}
	};
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are added; returning true still lets the menu be shown.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch((item.getItemId())){
		// The home button closes the settings screen.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	
}
