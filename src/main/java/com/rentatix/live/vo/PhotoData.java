/*
 * Parcelable value object for one snapshot, carried between screens under EXTRA_NAME. The Parcel
 * constructor and writeToParcel handle the same fourteen fields in the same order. data, gpsData,
 * checkIcon, selected, save and loaded are held only in memory, so a PhotoData rebuilt from a
 * Parcel has them null or false.
 */
package com.rentatix.live.vo;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

/**
 * A snapshot, a row of TPHOTO (type 1 = photo, 2 = taken while recording). A list of them goes to
 * the photo pager under EXTRA_NAME; the JPEG bytes, location sample and list state stay out of the
 * parcel.
 */
public class PhotoData implements Parcelable {

	/**
	 * Intent extra key for the photo list; sender and receiver must use this same constant.
	 */
	public static final String EXTRA_NAME = "EXTRA_PHOTO_DATA";

	private long idx;
	private String filename;
	private long filesize;
	private long locationIdx;
	private long savetime;
	private long startTime;
	private String title;
	private int type;
	private String address;
	private long _id;
	private String _path;
	private int pictureCount;
	private int orientation;
	private Uri uri;

	/**
	 * Raw image bytes held in memory only; a parcelled copy loses them, so code that needs the
	 * bytes after an Intent hop must load them again.
	 */
	private byte[] data;
	private GpsData gpsData;
	/**
	 * Holds a View reference alongside the data; it is not parcelled and is null after a round
	 * trip.
	 */
	private ImageView checkIcon;
	private boolean selected;
	private boolean save;
	private boolean loaded;

	public PhotoData() {
	}

	/**
	 * Reads in the order writeToParcel writes.
	 */
	public PhotoData(Parcel in) {
		// A mismatch with writeToParcel does not fail at once. Dropping the filesize write, for
		// example, would make filesize read the locationIdx value and shift every field after it.
		idx = in.readLong();
		filename = in.readString();
		filesize = in.readLong();
		locationIdx = in.readLong();
		savetime = in.readLong();
		startTime = in.readLong();
		title = in.readString();
		type = in.readInt();
		address = in.readString();
		_id = in.readLong();
		_path = in.readString();
		pictureCount = in.readInt();
		orientation = in.readInt();
		// A null Uri written by writeParcelable reads back as null.
		uri = in.readParcelable(Uri.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		// No file descriptors are written into the parcel, so no flags are returned.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes each field once; flags are passed on only to the Uri.
		dest.writeLong(idx);
		dest.writeString(filename);
		dest.writeLong(filesize);
		dest.writeLong(locationIdx);
		dest.writeLong(savetime);
		dest.writeLong(startTime);
		dest.writeString(title);
		dest.writeInt(type);
		dest.writeString(address);
		dest.writeLong(_id);
		dest.writeString(_path);
		dest.writeInt(pictureCount);
		dest.writeInt(orientation);
		dest.writeParcelable(uri, flags);
	}

	/**
	 * Looked up by name when Android rebuilds instances, so it must stay public static final.
	 */
	public static final Parcelable.Creator<PhotoData> CREATOR = new Parcelable.Creator<PhotoData>() {
		public PhotoData createFromParcel(Parcel in) {
			return new PhotoData(in);
		}

		public PhotoData[] newArray(int size) {
			return new PhotoData[size];
		}
	};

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

	public long getFilesize() {
		return filesize;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}

	public long getLocationIdx() {
		return locationIdx;
	}

	public void setLocationIdx(long locationIdx) {
		this.locationIdx = locationIdx;
	}

	public long getSavetime() {
		return savetime;
	}

	public void setSavetime(long savetime) {
		this.savetime = savetime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public int getPictureCount() {
		return pictureCount;
	}

	public void setPictureCount(int pictureCount) {
		this.pictureCount = pictureCount;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setGpsData(GpsData gpsData) {
		this.gpsData = gpsData;
	}

	public ImageView getCheckIcon() {
		return checkIcon;
	}

	public void setCheckIcon(ImageView checkIcon) {
		this.checkIcon = checkIcon;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setSave(boolean save) {
		this.save = save;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
}
