/*
 * Exercises VideoListFragment against real DBHelper rows and empty files. Three recordings on two
 * days are grouped into dated sections by HistoryListAdapter, a row's path click starts a viewer
 * intent, and a selected recording is removed from the table, the disk and the list. A second test
 * pages VideoListActivity to its second tab and checks that the menu items change. settle() waits
 * out the asynchronous loading before each read.
 */
package com.rentatix.live.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.rentatix.live.R;
import com.rentatix.live.common.Common;
import com.rentatix.live.db.DBHelper;
import com.rentatix.live.util.DateUtil;
import com.rentatix.live.vo.MovieData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Recordings stored by DBHelper are listed under their date, a recording's path opens it in a player and a selected one is deleted with its file; the page has its menu. */
@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {

	/**
	 * One day in milliseconds, used to move the third recording onto the next calendar day.
	 */
	private static final long DAY = 24L * 3600 * 1000;
	private final Context app = RuntimeEnvironment.getApplication();
	private final DBHelper db = new DBHelper(app);

	/**
	 * Writes an empty .mp4 named after its start time, plus a one-minute row; the returned File
	 * lets the deletion be checked on disk.
	 */
	private File record(long start) throws Exception {
		File file = new File(app.getExternalFilesDir(null), start + ".mp4");
		new FileOutputStream(file).close();
		MovieData vo = new MovieData();
		vo.setFilename(file.getPath());
		vo.setStarttime(start);
		vo.setEndtime(start + 60000);
		vo.setType(1);
		db.insertTmovie(vo);
		return file;
	}

	/** Runs the main looper while the fragment's tasks work on their pool. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void listsRecordingsByDate_andDeletesTheSelectedOneWithItsFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// One hour past midnight of the day parsed with DateUtil.sdf03, so adding two hours stays
		// on that day and adding DAY lands on the next.
		long day1 = DateUtil.sdf03.parse("20240301").getTime() + 3600000;
		record(day1);
		record(day1 + 7200000);
		File newest = record(day1 + DAY);

		// A plain SherlockFragmentActivity hosts the fragment in the content frame, which keeps
		// VideoListActivity out of this test.
		SherlockFragmentActivity activity = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
		VideoListFragment fragment = VideoListFragment.newInstance();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		settle();

		StickyListHeadersListView list = (StickyListHeadersListView) fragment.getView().findViewById(R.id.history_list_view);
		HistoryListAdapter adapter = (HistoryListAdapter) list.getAdapter();
		// Three rows fall into two sections, newest first: the header at 0 is the later day with
		// one recording, and section 1 holds the first day's two.
		assertEquals(3, adapter.getCount());
		assertEquals(2, adapter.getSectionItems().size());
		// The expected header is formatted with the date type chosen in RecordPreferences, so it
		// follows that setting.
		String date = DateUtil.mills2StrDate(day1 + DAY, Common.getYearDateType(com.rentatix.live.recode.RecordPreferences.getDateType(app)));
		View header = adapter.getHeaderView(0, null, list);
		assertEquals(date + "(1)", ((TextView) header.findViewById(R.id.text_section_title)).getText().toString());
		assertEquals(2, adapter.getSectionItems().get(1).getCount());

		// The path of a recording that is not on YouTube opens it in a player through the app's provider.
		adapter.getContentView(0, null, list).findViewById(R.id.file_path).performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals("content://com.rentatix.live.files/root" + newest.getCanonicalPath(), play.getDataString());
		assertEquals("video/*", play.getType());

		// Selection mode: a tap on the newest row selects it, then "delete selected" is confirmed.
		fragment.setEditMode(2);
		// After collapsing and settling, child 0 of the wrapped list is the newest row's card, and
		// a click on its title's parent selects it.
		fragment.colapseAll();
		settle();
		View title = list.getWrappedList().getChildAt(0).findViewById(R.id.activity_expandablelistitem_card_title);
		((View) title.getParent()).performClick();
		assertTrue(adapter.getItem(0).isSelected());
		fragment.deleteSelected();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();

		// Only the selected newest recording is gone: its file, its row and its section, leaving
		// the first day's two.
		assertFalse(newest.exists());
		assertEquals(2, db.getMovieDataAll().size());
		assertEquals(2, adapter.getCount());
		assertEquals(1, adapter.getSectionItems().size());
	}

	@Test
	public void myVideosPage_showsTheFilterAndDelete() throws Exception {
		VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
		// The first tab shows the refresh item; the second tab replaces it with delete and the
		// video filter group.
		assertNotNull(activity.findViewById(R.id.menu_refresh));

		((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
		// Idling the main looper runs whatever the page change queued, before the menu is
		// inspected.
		shadowOf(Looper.getMainLooper()).idle();

		assertNotNull(activity.findViewById(R.id.menu_delete));
		assertNotNull(activity.findViewById(R.id.group_select_video));
		assertNull(activity.findViewById(R.id.menu_refresh));
	}
}
