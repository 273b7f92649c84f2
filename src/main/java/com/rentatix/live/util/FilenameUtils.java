/*
 * Splits a path at its last '/' or '\' and a name at its last dot, using plain string indexes; a
 * null path gives null from every method.
 */
package com.rentatix.live.util;

/**
 * File name parts of a path ("/a/b/clip.mp4": full path "/a/b/", name "clip.mp4", base name
 * "clip", extension "mp4").
 */
public class FilenameUtils {

	public static final String EXTENSION_SEPARATOR_STR = ".";

	private static int lastSeparator(String path) {
		// This is -1 when the path has no separator, so getName returns the whole path and
		// getFullPath returns an empty string.
		return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
	}

	public static String getName(String path) {
		return path == null ? null : path.substring(lastSeparator(path) + 1);
	}

	public static String getFullPath(String path) {
		return path == null ? null : path.substring(0, lastSeparator(path) + 1);
	}

	/** The name without its extension. */
	public static String getBaseName(String path) {
		String name = getName(path);
		if (name == null || name.lastIndexOf('.') < 0) {
			return name;
		}
		// Only the last dot splits: "archive.tar.gz" gives the base "archive.tar" and the
		// extension "gz", and ".profile" gives an empty base.
		return name.substring(0, name.lastIndexOf('.'));
	}

	/** The text after the name's last dot; "" without one. */
	public static String getExtension(String path) {
		String name = getName(path);
		if (name == null || name.lastIndexOf('.') < 0) {
			return name == null ? null : "";
		}
		return name.substring(name.lastIndexOf('.') + 1);
	}
}
