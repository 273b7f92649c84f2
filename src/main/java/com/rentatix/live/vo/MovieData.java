/*
 * Value object for one recorded clip that Android can carry between components as a Parcelable.
 * The Parcel constructor and writeToParcel must list the same fields in the same order, because a
 * Parcel holds values by position. bitmap, largeIcon, sectionId and selected live only in memory,
 * so an unparcelled copy has them null, 0 and false. clone gives a shallow copy, and
 * cloneRecordingFile drops the thumbnails from that copy.
 */
package com.rentatix.live.vo;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.rentatix.live.util.ParcelUtil;

/**
 * A recorded clip, a row of TMOVIE. It travels in Intents ("ADD_MOVIE_DATA", "EXT_MOVIEDATA"); the
 * bitmaps and the list state (section, selection) stay out of the parcel.
 */
public class MovieData implements Parcelable, Cloneable {

	private long idx;
	private String filename;
	private long starttime;
	private long endtime;
	private long filesize;
	private int type;
	private int isSave;
	private String address;
	private int orientation;
	private long recordingTime;
	private String subTitle;
	private String youtubeVideoId;
	private long youtubeUploadTime;
	private String videoSize;
	private long _id;
	private String _path;
	private String watchUrl;
	private int pictureCount;
	private String title;
	private Uri uri;
	private boolean forceUpload;

	/**
	 * Not parcelled: these four fields keep their defaults in an instance read from a Parcel, and
	 * only clone carries them over.
	 */
	private Bitmap bitmap;
	private Bitmap largeIcon;
	private int sectionId;
	private boolean selected;

	public MovieData() {
	}

	/**
	 * Sets nine of the fields; type comes before filesize here, unlike the field order. The rest
	 * keep their Java defaults, e.g. isSave 0 and title null.
	 */
	public MovieData(long idx, String filename, long starttime, long endtime, int type, long filesize, int orientation,
			long recordingTime, String videoSize) {
		this.idx = idx;
		this.filename = filename;
		this.starttime = starttime;
		this.endtime = endtime;
		this.type = type;
		this.filesize = filesize;
		this.orientation = orientation;
		this.recordingTime = recordingTime;
		this.videoSize = videoSize;
	}

	/**
	 * Reads in the order writeToParcel writes.
	 */
	public MovieData(Parcel in) {
		// A mismatch with writeToParcel does not throw at once. Every following value is read from
		// the wrong position, e.g. an extra writeInt before idx would shift all the later reads.
		idx = in.readLong();
		filename = in.readString();
		starttime = in.readLong();
		endtime = in.readLong();
		filesize = in.readLong();
		type = in.readInt();
		isSave = in.readInt();
		address = in.readString();
		orientation = in.readInt();
		recordingTime = in.readLong();
		subTitle = in.readString();
		youtubeVideoId = in.readString();
		youtubeUploadTime = in.readLong();
		videoSize = in.readString();
		_id = in.readLong();
		_path = in.readString();
		watchUrl = in.readString();
		pictureCount = in.readInt();
		title = in.readString();
		// The Uri is read with its own class loader; a null written by writeParcelable comes back
		// as null.
		uri = in.readParcelable(Uri.class.getClassLoader());
		// The boolean goes through ParcelUtil, so its encoding is whatever ParcelUtil.putBoolean
		// writes at the end of writeToParcel; the two calls must stay paired at the same position.
		forceUpload = ParcelUtil.getBoolean(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes in the sequence the Parcel constructor reads: idx is the first long and
		// forceUpload the last value.
		dest.writeLong(idx);
		dest.writeString(filename);
		dest.writeLong(starttime);
		dest.writeLong(endtime);
		dest.writeLong(filesize);
		dest.writeInt(type);
		dest.writeInt(isSave);
		dest.writeString(address);
		dest.writeInt(orientation);
		dest.writeLong(recordingTime);
		dest.writeString(subTitle);
		dest.writeString(youtubeVideoId);
		dest.writeLong(youtubeUploadTime);
		dest.writeString(videoSize);
		dest.writeLong(_id);
		dest.writeString(_path);
		dest.writeString(watchUrl);
		dest.writeInt(pictureCount);
		dest.writeString(title);
		dest.writeParcelable(uri, flags);
		ParcelUtil.putBoolean(dest, forceUpload);
	}

	/**
	 * Android finds this static CREATOR by name to rebuild instances, so it must stay public
	 * static final; newArray only sizes an array of nulls.
	 */
	public static final Parcelable.Creator<MovieData> CREATOR = new Parcelable.Creator<MovieData>() {
		public MovieData createFromParcel(Parcel in) {
			return new MovieData(in);
		}

		public MovieData[] newArray(int size) {
			return new MovieData[size];
		}
	};

	@Override
	public MovieData clone() {
		try {
			// Object.clone copies each field, so the copy shares the same Uri and Bitmap objects
			// with this one, while later setter calls on either side change only that side.
			return (MovieData) super.clone();
		} catch (CloneNotSupportedException e) {
			// Unreachable in practice, since the class implements Cloneable.
			throw new AssertionError(e);
		}
	}

	/**
	 * A copy of the clip's file data without its thumbnails, for saving the file.
	 */
	public MovieData cloneRecordingFile() {
		MovieData data = clone();
		// Only the copy's references are cleared; this instance keeps its bitmaps.
		data.bitmap = null;
		data.largeIcon = null;
		return data;
	}

	public long getIdx() {
		return idx;
	}

	public void setIdx(long idx) {
		this.idx = idx;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public long getStarttime() {
		return starttime;
	}

	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public long getFilesize() {
		return filesize;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIsSave() {
		return isSave;
	}

	public void setIsSave(int isSave) {
		this.isSave = isSave;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public long getRecordingTime() {
		return recordingTime;
	}

	public void setRecordingTime(long recordingTime) {
		this.recordingTime = recordingTime;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getYoutubeVideoId() {
		return youtubeVideoId;
	}

	public void setYoutubeVideoId(String youtubeVideoId) {
		this.youtubeVideoId = youtubeVideoId;
	}

	public long getYoutubeUploadTime() {
		return youtubeUploadTime;
	}

	public void setYoutubeUploadTime(long youtubeUploadTime) {
		this.youtubeUploadTime = youtubeUploadTime;
	}

	public String getVideoSize() {
		return videoSize;
	}

	public void setVideoSize(String videoSize) {
		this.videoSize = videoSize;
	}

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public String get_path() {
		return _path;
	}

	public void set_path(String _path) {
		this._path = _path;
	}

	public String getWatchUrl() {
		return watchUrl;
	}

	public void setWatchUrl(String watchUrl) {
		this.watchUrl = watchUrl;
	}

	public int getPictureCount() {
		return pictureCount;
	}

	public void setPictureCount(int pictureCount) {
		this.pictureCount = pictureCount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public boolean isForceUpload() {
		return forceUpload;
	}

	public void setForceUpload(boolean forceUpload) {
		this.forceUpload = forceUpload;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getLargeIcon() {
		return largeIcon;
	}

	public void setLargeIcon(Bitmap largeIcon) {
		this.largeIcon = largeIcon;
	}

	public int getSectionId() {
		return sectionId;
	}

	public void setSectionId(int sectionId) {
		this.sectionId = sectionId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
