/*
 * Checks VideoSize parsing from text and from numbers, and that RecorderErrorManager's error and
 * alert flags survive into a second manager built on the same context.
 */
package com.rentatix.live.recode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sizes read from the stored comma lists, and the failed sizes RecorderErrorManager keeps as JSON. */
@RunWith(RobolectricTestRunner.class)
public class VideoSizeTest {

	@Test
	public void parsesStoredText() {
		// The leading space is dropped, and the width and height are read from either side of the
		// x.
		VideoSize size = new VideoSize(" 1280x720");
		assertEquals(1280, size.getWidth());
		assertEquals(720, size.getHeight());
		assertEquals("1280x720", size.getString());
		// Sizes built from text and from numbers compare equal when their width and height match.
		assertTrue(size.compare(new VideoSize(1280, 720)));
		// Both null and text with no size give 0x0.
		assertEquals("0x0", new VideoSize((String) null).getString());
		assertEquals("0x0", new VideoSize("auto").getString());
	}

	@Test
	public void errorListKeepsSizesAndTheirAlertFlag() {
		Context context = RuntimeEnvironment.getApplication();
		RecorderErrorManager manager = new RecorderErrorManager(context);
		VideoSize size = new VideoSize(1920, 1080);
		manager.putVideoError(size);
		manager.putNotifyOnError(size);

		// A new manager reads what the first one stored, so the flags do not live only in the
		// instance.
		RecorderErrorManager reread = new RecorderErrorManager(context);
		assertTrue(reread.isExistError(new VideoSize("1920x1080")));
		assertTrue(reread.isNotifyOnError(new VideoSize("1920x1080")));
		// A size that was never put reports no error.
		assertFalse(reread.isExistError(new VideoSize(640, 480)));
	}
}
