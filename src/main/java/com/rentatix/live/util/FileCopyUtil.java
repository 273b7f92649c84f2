/*
 * Copies a file in 64 KB chunks, and deletes the source afterwards when set to move. It also trims
 * a recording folder by deleting its oldest files until a byte limit is met. The trimming relies
 * on the date sort and the recursive size helpers in this class.
 */
package com.rentatix.live.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * File copy/move and folder size housekeeping for the recording folders.
 */
public class FileCopyUtil {

	/** true: copyTransferFile moves the file (the source is deleted after the copy). */
	private boolean isDelete = false;

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public void copyTransferFile(String from, String to) throws IOException {
		File source = new File(from);
		InputStream in = new FileInputStream(source);
		try {
			// The target file is created or overwritten. If opening it fails, the outer finally
			// still closes the input.
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[64 * 1024];
				int read;
				// read returns -1 at the end of the stream, which ends the loop.
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		// The source is deleted only after both streams have closed without an exception, so a
		// failed copy keeps it.
		if (isDelete) {
			source.delete();
		}
	}

	/**
	 * Deletes the oldest files of dir until the folder holds no more than maxBytes.
	 */
	public void deleteFileByCapacity(String dir, long maxBytes) {
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return;
		}
		List<File> list = new ArrayList<File>(Arrays.asList(files));
		fileListBySortDate(list);
		// The size counts sub folders, but only top-level files are deleted, so the loop can run
		// out of files while the folder is still above maxBytes.
		long size = getFolderSize(dir);
		for (File file : list) {
			if (size <= maxBytes) {
				break;
			}
			if (file.isFile()) {
				long length = file.length();
				if (file.delete()) {
					// Example: with maxBytes 100 and files of 60 (oldest), 50 and 30 bytes, the
					// size is 140. The 60-byte file goes, 80 is within the limit, and the rest
					// stay. A failed delete leaves size unchanged.
					size -= length;
				}
			}
		}
	}

	/**
	 * Sorts the list in place by last-modified time, oldest first.
	 */
	public void fileListBySortDate(List<File> files) {
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
	}

	/**
	 * Total bytes of the files under dir, sub folders included; 0 for a missing folder.
	 */
	public long getFolderSize(String dir) {
		return getFolderSize(new File(dir));
	}

	private long getFolderSize(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null for a missing path, so such a path adds nothing.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}
}
