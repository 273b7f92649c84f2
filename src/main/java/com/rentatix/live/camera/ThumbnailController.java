/*
 * The recorder calls setData after each capture and the matching setLast*Data for the database
 * row; updateDisplayIfNeeded later checks whether the media still exists and blanks the button
 * when it does not.
 */
package com.rentatix.live.camera;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import com.rentatix.live.vo.MovieData;
import com.rentatix.live.vo.PhotoData;

import java.io.File;

/**
 * Keeps the newest saved item (its uri, thumbnail and database row) and shows the thumbnail on the
 * recorder's thumbnail button. The last item is either a video or a photo, never both.
 */
public class ThumbnailController {

	private final Resources mResources;
	private final ImageView mButton;
	private final ContentResolver mContentResolver;

	private Uri mUri;
	private Bitmap mThumb;
	private MovieData mLastMovieData;
	private PhotoData mLastPhotoData;

	public ThumbnailController(Resources resources, ImageView thumbButton, ContentResolver contentResolver) {
		mResources = resources;
		mButton = thumbButton;
		mContentResolver = contentResolver;
	}

	/**
	 * Sets the item and shows its thumbnail; (null, null) clears the button.
	 */
	public void setData(Uri uri, Bitmap thumb) {
		mUri = uri;
		mThumb = thumb;
		// A null bitmap removes the drawable, leaving the button empty.
		mButton.setImageDrawable(thumb == null ? null : new BitmapDrawable(mResources, thumb));
	}

	public Uri getUri() {
		return mUri;
	}

	/**
	 * True while the item's file or content row can still be opened.
	 */
	public boolean isUriValid() {
		if (mUri == null) {
			return false;
		}
		// file: uris are checked on disk; any other scheme is checked by opening the item through
		// the ContentResolver.
		if (ContentResolver.SCHEME_FILE.equals(mUri.getScheme())) {
			return new File(mUri.getPath()).exists();
		}
		try {
			// Throws FileNotFoundException once the row or its file is gone; the catch below turns
			// any such failure into false.
			ParcelFileDescriptor pfd = mContentResolver.openFileDescriptor(mUri, "r");
			if (pfd == null) {
				return false;
			}
			// Closed at once because only its existence mattered.
			pfd.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Clears the button when the item has been deleted, otherwise shows its thumbnail again.
	 * Returns whether an item is still shown.
	 */
	public boolean updateDisplayIfNeeded() {
		if (!isUriValid()) {
			setData(null, null);
			return false;
		}
		// Re-sets the same uri and bitmap so the button is redrawn, e.g. after the view was
		// recreated.
		setData(mUri, mThumb);
		return true;
	}

	public void setLastPhotoData(PhotoData photoData) {
		mLastPhotoData = photoData;
		// Clearing the other kind keeps at most one last item set.
		mLastMovieData = null;
	}

	public PhotoData getLastPhotoData() {
		return mLastPhotoData;
	}

	public void setLastMovieData(MovieData movieData) {
		mLastMovieData = movieData;
		// Clears the photo for the same reason.
		mLastPhotoData = null;
	}

	public MovieData getLastMovieData() {
		return mLastMovieData;
	}
}
