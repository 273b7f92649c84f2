/*
 * Seeds three recordings through DBHelper and starts JJangPlayer with the middle one's start time
 * as the startTime extra, so the player has to look that recording up by time. ShadowMediaPlayer
 * gets media info for that path only, plus a create listener that collects every player made.
 * Together they show which file was opened and that only one player was created. The info bar's
 * address and date are then compared with the chosen row.
 */
package com.rentatix.live.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.rentatix.live.R;
import com.rentatix.live.common.Common;
import com.rentatix.live.db.DBHelper;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.util.DateUtil;
import com.rentatix.live.vo.MovieData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The player plays the recording it was started for and shows when it was made. */
@RunWith(RobolectricTestRunner.class)
public class JJangPlayerTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private void record(DBHelper db, String path, long start) {
		MovieData vo = new MovieData();
		vo.setFilename(path);
		vo.setStarttime(start);
		vo.setEndtime(start + 60000);
		// Giving each path its own address lets the info bar prove which row was loaded.
		vo.setAddress("address of " + path);
		db.insertTmovie(vo);
	}

	@Test
	public void playsTheChosenRecording() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AutoBoyPerferernce.setAccountName(app, "driver@example.com");
		DBHelper db = new DBHelper(app);
		record(db, "/sdcard/a.mp4", 1000000L);
		record(db, "/sdcard/b.mp4", 2000000L);
		record(db, "/sdcard/c.mp4", 3000000L);
		// Robolectric's shadow player needs media info for a source before it can prepare it, and
		// only b.mp4 is given any.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/b.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

		Intent intent = new Intent(app, JJangPlayer.class).putExtra("startTime", 2000000L);
		JJangPlayer player = Robolectric.buildActivity(JJangPlayer.class, intent).setup().get();
		// Polls up to 20 rounds of 20 ms until a player has been created, then idles once more so
		// that queued main-thread work runs.
		for (int i = 0; i < 20 && players.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, players.size());
		assertEquals(DataSource.toDataSource("/sdcard/b.mp4"), players.get(0).getDataSource());
		VideoView videoView = (VideoView) player.findViewById(R.id.surface);
		assertTrue(videoView.isPlaying());
		assertEquals("address of /sdcard/b.mp4", ((TextView) player.findViewById(R.id.address_tab)).getText().toString());
		// The controller reports the seconds played, which the info bar shows as the time of recording.
		assertEquals(DateUtil.mills2StrDate(2000000L, Common.getDateTypeStr(app)), ((TextView) player.findViewById(R.id.date_tab)).getText().toString());
	}
}
