/*
 * Robolectric tests that load a stub YouTube account with two uploads and then check what the
 * app's video grids show. The first upload has "[CCTube-App]" in its title and the second does
 * not. setUp points YWM at a fresh BackendServer and seeds the videos through the rule's API
 * client, and tearDown stops that server. Screens load asynchronously, so each check polls with
 * waitFor before it asserts. assertListed checks the grid's item count and that the items appear
 * in the given order.
 */
package com.rentatix.live.video;

import static com.rentatix.api.youtube.SignedInYouTube.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.AsyncTask;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.google.api.client.http.InputStreamContent;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.api.services.youtube.model.VideoStatistics;
import com.rentatix.api.youtube.SignedInYouTube;
import com.rentatix.api.youtube.util.VideoData;
import com.rentatix.live.R;
import com.rentatix.live.common.YWM;
import com.rentatix.live.history.VideoListActivity;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;

/** The YouTube screen lists the app's videos, the video list's first tab the user's own. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeVideoListsTest {
	@Rule
	public SignedInYouTube youtube = new SignedInYouTube();
	private BackendServer backend;
	private String appVideoId;
	private String otherVideoId;

	@Before
	public void setUp() throws Exception {
		backend = new BackendServer();
		YWM.setServerUrl(backend.getUrl());
		// Only this video carries the tag, so the YouTube screen tests expect it alone, and it is
		// the one that gets liked and deleted.
		appVideoId = upload("Drive [CCTube-App]");
		// Statistics as the API sends them for other people's videos: no dislike count.
		youtube.client().videos().update("statistics", new Video().setId(appVideoId)
				.setStatistics(new VideoStatistics().setViewCount(BigInteger.ZERO).setLikeCount(BigInteger.ZERO))).execute();
		// Uploaded after the app video; the uploads tab test expects it first in the list.
		otherVideoId = upload("Holiday");
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private String upload(String title) throws Exception {
		Video video = new Video();
		video.setSnippet(new VideoSnippet().setTitle(title));
		// The body is 1000 zero bytes because only the id the stub returns is used.
		InputStreamContent content = new InputStreamContent("video/*", new ByteArrayInputStream(new byte[1000]));
		return youtube.client().videos().insert("snippet,status", video, content).execute().getId();
	}

	private static void assertListed(GridView grid, String... ids) throws InterruptedException {
		// Adapter items are filled in by a background load, so the count is polled before any item
		// is read.
		waitFor(() -> grid.getAdapter().getCount() == ids.length);
		assertEquals(ids.length, grid.getAdapter().getCount());
		for (int i = 0; i < ids.length; i++) {
			// Order matters: item i must carry ids[i], so a list with the same videos in a
			// different order still fails.
			assertEquals(ids[i], ((VideoData) grid.getAdapter().getItem(i)).getYouTubeId());
		}
	}

	/**
	 * The untagged "Holiday" video must not appear, so the grid holds exactly the app video.
	 */
	@Test
	public void youtubeScreen_listsTheAppsVideos_sendsALike_andAnAdminBlocksOne() throws Exception {
		// An admin account: Common.isAdmin points the app at its fixed admin server, which the proxy hands to the backend.
		String admin = "admin.one@mail.example";
		shadowOf(AccountManager.get(youtube.app)).addAccount(new Account(admin, "com.google"));
		AutoBoyPerferernce.setAccountName(youtube.app, admin);
		backend.useAsHttpProxy();
		YoutubeSettingActivity activity = Robolectric.buildActivity(YoutubeSettingActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.grid_view);
		assertListed(grid, appVideoId);
		// A tap on the row's wrapper must start a viewer intent whose data is the vnd.youtube URI
		// for that id.
		grid.getChildAt(0).findViewById(R.id.parent_wrapper).performClick();
		assertEquals("vnd.youtube:" + appVideoId, shadowOf(youtube.app).getNextStartedActivity().getDataString());

		// getView with a null convertView builds a fresh row bound to item 0, and its like button
		// is clicked there.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.btn_rating_like).performClick();
		waitFor(() -> "Liked".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("Liked", ShadowToast.getTextOfLatestToast());
		// The rating is read back from the stub server to show that the like reached the API and
		// was not only a toast.
		assertEquals("like", youtube.client().videos().getRating(appVideoId).execute().getItems().get(0).getRating());

		// A long press opens the row's option dialog, and item 0 of its list is chosen.
		grid.getChildAt(0).findViewById(R.id.parent_wrapper).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // "Delete"
		waitFor(() -> youtube.app.getString(R.string.text_success).equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(youtube.app.getString(R.string.text_success), ShadowToast.getTextOfLatestToast());
		// A second activity reloads from the server, so an empty grid with its empty view shown
		// means the video is gone from the listing.
		activity = Robolectric.buildActivity(YoutubeSettingActivity.class).setup().get();
		View empty = activity.findViewById(R.id.empty_view);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(0, ((GridView) activity.findViewById(R.id.grid_view)).getAdapter().getCount());
	}

	@Test
	public void youtubeScreen_loadsTheNextPageAtTheEnd_againAfterAReload_evenOneAskedMidLoad() throws Exception {
		// Together with the app video from setUp, this gives 21 tagged videos, one more than the
		// 20 items of the first page.
		for (int i = 0; i < 20; i++) {
			upload("Drive " + i + " [CCTube-App]");
		}
		YoutubeSettingActivity activity = Robolectric.buildActivity(YoutubeSettingActivity.class).setup().get();
		AutoboyVideoFragment fragment = null;
		for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof AutoboyVideoFragment) {
				fragment = (AutoboyVideoFragment) f;
			}
		}
		GridView grid = (GridView) activity.findViewById(R.id.grid_view);
		// The grid's own scroll listener is taken by reflection so the test can report a scroll
		// position directly, without laying out rows.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(grid, "mOnScrollListener");
		fragment.reload();
		// Each reload replaces the task field, so both tasks are captured to wait for both.
		AsyncTask<?, ?, ?> first = ReflectionHelpers.getField(fragment, "mAutoboyVideoTask");
		fragment.reload(); // while that load is running
		AsyncTask<?, ?, ?> second = ReflectionHelpers.getField(fragment, "mAutoboyVideoTask");
		waitFor(() -> first.getStatus() == AsyncTask.Status.FINISHED && second.getStatus() == AsyncTask.Status.FINISHED);
		// Two overlapping reloads must still leave one page of 20 items, not 40 duplicated ones.
		assertEquals(20, grid.getAdapter().getCount());
		// first visible 12 plus 8 visible equals the total of 20, so the last item is on screen
		// and the next page is requested.
		scroll.onScroll(grid, 12, 8, 20); // the end of the first page of 20
		waitFor(() -> grid.getAdapter().getCount() == 21);

		// After a reload the list is back to 20 items, and a second end-of-list scroll must fetch
		// page two again, so paging state has to reset on reload.
		fragment.reload();
		waitFor(() -> grid.getAdapter().getCount() == 20);
		scroll.onScroll(grid, 12, 8, 20);
		waitFor(() -> grid.getAdapter().getCount() == 21);
		assertEquals(21, grid.getAdapter().getCount());
	}

	@Test
	public void videoListFirstTab_listsTheUsersUploads() throws Exception {
		VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
		UploadsListFragment uploads = null;
		for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof UploadsListFragment) {
				uploads = (UploadsListFragment) fragment;
			}
		}
		// Both uploads are listed, the one uploaded later first, with no filter on the tag.
		assertListed((GridView) uploads.getView().findViewById(R.id.grid_view), otherVideoId, appVideoId);
	}
}
