/*
 * Writes a MovieData into an Intent and a PhotoData list into a Bundle, flattens each into a
 * Parcel, and reads it back from position 0. It then checks that every field the app sets survives
 * the trip. A field written and read in different orders would show up as a wrong value here.
 */
package com.rentatix.live.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Clips and snapshots keep their data through the Intent extras and bundles the app passes them in. */
@RunWith(RobolectricTestRunner.class)
public class ParcelRoundTripTest {

	@Test
	public void movieDataSurvivesIntentExtra() {
		MovieData movie = new MovieData(7L, "/sd/clip.mp4", 1000L, 61000L, 1, 2048L, 90, 60L, "1280x720");
		movie.setIsSave(1);
		movie.setAddress("Seoul");
		movie.setYoutubeVideoId("yt1");
		movie.setUri(Uri.parse("content://media/external/video/media/5"));
		movie.setForceUpload(true);

		Intent intent = new Intent().putExtra("ADD_MOVIE_DATA", movie);
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// The read must start from the beginning of the written data, so the position is rewound
		// to 0 first.
		parcel.setDataPosition(0);
		Intent received = Intent.CREATOR.createFromParcel(parcel);
		// The extras are unparcelled lazily on first access, so the class loader that can find
		// MovieData is set before getParcelableExtra.
		received.setExtrasClassLoader(MovieData.class.getClassLoader());
		MovieData copy = received.getParcelableExtra("ADD_MOVIE_DATA");

		assertEquals(7L, copy.getIdx());
		assertEquals("/sd/clip.mp4", copy.getFilename());
		assertEquals(61000L, copy.getEndtime());
		assertEquals(1, copy.getType());
		assertEquals(2048L, copy.getFilesize());
		assertEquals(90, copy.getOrientation());
		assertEquals("1280x720", copy.getVideoSize());
		assertEquals(1, copy.getIsSave());
		assertEquals("Seoul", copy.getAddress());
		assertEquals("yt1", copy.getYoutubeVideoId());
		assertEquals(movie.getUri(), copy.getUri());
		assertTrue(copy.isForceUpload());
	}

	@Test
	public void photoListSurvivesBundle() {
		PhotoData photo = new PhotoData();
		photo.setFilename("/sd/p.jpg");
		photo.setSavetime(5000L);
		photo.setStartTime(1000L);
		photo.setType(2);
		photo.setAddress("Busan");
		ArrayList<PhotoData> list = new ArrayList<>();
		list.add(photo);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList(PhotoData.EXTRA_NAME, list);

		Parcel parcel = Parcel.obtain();
		bundle.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// PhotoData's class loader is given for the same reason as the Intent extras above, so the
		// list items can be recreated.
		Bundle received = parcel.readBundle(PhotoData.class.getClassLoader());
		ArrayList<PhotoData> copy = received.getParcelableArrayList(PhotoData.EXTRA_NAME);

		assertEquals(1, copy.size());
		assertEquals("/sd/p.jpg", copy.get(0).getFilename());
		assertEquals(5000L, copy.get(0).getSavetime());
		assertEquals(1000L, copy.get(0).getStartTime());
		assertEquals(2, copy.get(0).getType());
		assertEquals("Busan", copy.get(0).getAddress());
	}
}
