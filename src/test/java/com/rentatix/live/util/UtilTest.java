/*
 * Checks Util's text formatting, FileCopyUtil's folder housekeeping and the NV21 rotation of
 * ImageUtils on small, fixed inputs. Files come from a TemporaryFolder through file(), which
 * writes zero bytes of a given size and sets the modification time, so the deletion order depends
 * only on those times.
 */
package com.rentatix.live.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The texts of the notification, history list and subtitles, and the recording folder housekeeping. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void timeAndSizeTexts() {
		assertEquals("500 B", Util.calFileSize(500));
		// 1536 / 1024 = 1.5.
		assertEquals("1.5 KB", Util.calFileSize(1536));
		assertEquals("5 MB", Util.calFileSize(5 * 1024 * 1024));
		assertEquals("01:05", Util.calTimeStr(65));
		assertEquals("1:02:05", Util.calTimeStr(3725));
		assertEquals("0:59", Util.calTime(59));
		// calTime does not pad, so 60 s is 1:0, while calTimeStr pads to 01:05.
		assertEquals("1:0", Util.calTime(60));
		assertEquals("1:0:0", Util.calTime(3600));
		// 62500 − 1000 = 61500 ms, that is 1 minute 1.5 seconds.
		assertEquals("00:01:01,500", Util.getSrtTime(1000L, 62500L));
	}

	@Test
	public void capacityDeletesOldestFirstAndMoveRemovesSource() throws IOException {
		File old = file("old.mp4", 400, 1000L);
		File mid = file("mid.mp4", 400, 2000L);
		File young = file("young.mp4", 400, 3000L);
		String dir = folder.getRoot().getPath();
		// Three files of 400 bytes each.
		assertEquals(1200L, Util.getFolderSize(dir));

		// A limit of 800 is met by deleting only the oldest file, the one modified at 1000 ms.
		new FileCopyUtil().deleteFileByCapacity(dir, 800L);
		assertFalse(old.exists());
		assertTrue(mid.exists() && young.exists());

		File srt = file("young.srt", 10, 4000L);
		// Removes the .srt with the clip's base name beside it.
		Util.deleteSrtFile(young.getPath());
		assertFalse(srt.exists());

		FileCopyUtil mover = new FileCopyUtil();
		// With delete set, the copy becomes a move.
		mover.setDelete(true);
		File to = new File(folder.newFolder("temp"), "mid.mp4");
		mover.copyTransferFile(mid.getPath(), to.getPath());
		assertFalse(mid.exists());
		assertEquals(400L, to.length());
	}

	@Test
	public void rotatesNv21Frames() {
		// 4x2 frame: Y 0..7, then two V,U pairs.
		byte[] frame = { 0, 1, 2, 3, 4, 5, 6, 7, 10, 11, 20, 21 };
		// One chroma row of two V,U pairs becomes one column of the same two pairs, so the tail
		// order stays the same.
		byte[] rotated = ImageUtils.rotateYuvImage(null, frame, 4, 2, 90);
		// Rotated clockwise it is 2 wide and 4 high: the bottom row becomes the left column.
		assertArrayEquals(new byte[] { 4, 0, 5, 1, 6, 2, 7, 3, 10, 11, 20, 21 }, rotated);
		// Rotating by 270 undoes 90 once the width and height are swapped back.
		assertArrayEquals(frame, ImageUtils.rotateYuvImage(null, rotated, 2, 4, 270));
		// Two half turns bring back the original frame.
		assertArrayEquals(frame, ImageUtils.rotateYuvImage(null, ImageUtils.rotateYuvImage(null, frame, 4, 2, 180), 4, 2, 180));
	}

	private File file(String name, int size, long modified) throws IOException {
		File file = folder.newFile(name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[size]);
		out.close();
		// This time alone decides which file counts as the oldest.
		file.setLastModified(modified);
		return file;
	}
}
