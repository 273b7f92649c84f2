/*
 * Carries one location fix (latitude, longitude, altitude, time, speed, accuracy and bearing)
 * together with index, start time, address and playback fields, and passes it between components
 * as a Parcelable. Instances come from explicit values, a Parcel, a JSON string, clone() or the
 * test generator, and getLocation() turns one into an android Location. The Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.rentatix.live.vo;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.rentatix.live.util.ParcelUtil;

import java.util.Random;

import org.json.JSONObject;

public class GpsData implements Parcelable{

	public final static String EXT_GPSDATA = "EXT_GPSDATA";

	private double lat;
	private double lon;
	private double alt;
	private long timestamp;
	private float speed;
	private float accuracy;
	private float bearing;

	private long idx;
	private long starttime;
	/**
	 * Starts at -1. clone copies it, but it is not written to a Parcel, so an object rebuilt from
	 * a Parcel has -1 again.
	 */
	private long lastedLocationRowId = -1L;

	private String address;
	private int playtime;
	
	private boolean isLoadAddressOnly;
	private boolean isMyOrder;

	/**
	 * Static and shared by every call of getTestGpsData, which adds temp_interval to both
	 * coordinates on each call.
	 */
	public static double temp_lat = 37.1;
	public static double temp_lon = 127.1;
	public static double temp_interval = 0.00005;

	public GpsData(){
	}

	public GpsData(double lat, double lon, double alt, long timestamp, float speed,
			float accuracy, float bearing) {
		super();
		this.alt = alt;
		this.lat = lat;
		this.lon = lon;
		this.timestamp = timestamp;
		this.speed = speed;
		this.accuracy = accuracy;
		this.bearing = bearing;
	}

	/**
	 * Reads in exactly the order writeToParcel writes: three doubles, a long, two floats, two
	 * longs, a float, a string, an int, two booleans and a string. bearing comes after starttime,
	 * not next to speed.
	 */
	public GpsData(Parcel parcel) {
		lat = parcel.readDouble();
		lon = parcel.readDouble();
		alt = parcel.readDouble();
		timestamp = parcel.readLong();
		speed = parcel.readFloat();
		accuracy = parcel.readFloat();
		idx = parcel.readLong();
		starttime = parcel.readLong();
		bearing = parcel.readFloat();
		address = parcel.readString();
		playtime = parcel.readInt();
		isLoadAddressOnly = ParcelUtil.getBoolean(parcel);
		isMyOrder = ParcelUtil.getBoolean(parcel);
		shortAddress = parcel.readString();
	}

	/**
	 * Reads only lat, lon, alt and timestamp. A malformed string or a missing key is printed and
	 * swallowed, the fields not yet read stay at 0, and the object is still built.
	 */
	public GpsData(String jsonData) {
		try{
			JSONObject jsonObject = new JSONObject(jsonData);
			lat = jsonObject.getDouble("lat");
			lon = jsonObject.getDouble("lon");
			alt = jsonObject.getDouble("alt");
			timestamp = jsonObject.getLong("timestamp");
		} catch(Exception e ){
			e.printStackTrace();
		}
	}

	/**
	 * Copies all fifteen fields through setters, including lastedLocationRowId, which a Parcel
	 * round trip does not keep.
	 */
	@Override
	public GpsData clone(){
		GpsData gpsData = new GpsData();
		gpsData.setLat(getLat());
		gpsData.setLon(getLon());
		gpsData.setAlt(getAlt());
		gpsData.setTimestamp(getTimestamp());
		gpsData.setSpeed(getSpeed());
		gpsData.setAccuracy(getAccuracy());
		gpsData.setIdx(getIdx());
		gpsData.setStarttime(getStarttime());
		gpsData.setBearing(getBearing());
		gpsData.setAddress(getAddress());
		gpsData.setPlaytime(getPlaytime());
		gpsData.setLastedLocationRowId(getLastedLocationRowId());
		
		gpsData.setLoadAddressOnly(isLoadAddressOnly());
		gpsData.setMyOrder(isMyOrder());
		gpsData.setShortAddress(shortAddress);
		return gpsData;
	}

	/**
	 * Each call moves the shared test position by 0.00005 on both axes, so the first call gives
	 * about 37.10005 and 127.10005. speed is a random whole number from 0 to 99, converted as if
	 * from km/h to m/s: 72 gives 72 * 1000 / 3600 = 20. bearing is 0 to 359, and altitude and
	 * accuracy are 0.
	 */
	public static GpsData getTestGpsData() {
		Random rand = new Random();
		float speed = rand.nextInt(100);
		float bearing = rand.nextInt(360);
		GpsData gpsData = new GpsData(temp_lat += temp_interval, temp_lon += temp_interval, 0,
				System.currentTimeMillis(), ((speed * 1000) / 3600),0, bearing);
		return gpsData;
	}


	/**
	 * No file descriptors are written, so 0.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Adding a field means writing it here and reading it in the Parcel constructor at the same
	 * position; a mismatch shifts every later value.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(lat);
		dest.writeDouble(lon);
		dest.writeDouble(alt);
		dest.writeLong(timestamp);
		dest.writeFloat(speed);
		dest.writeFloat(accuracy);
		dest.writeLong(idx);
		dest.writeLong(starttime);
		dest.writeFloat(bearing);
		dest.writeString(address);
		dest.writeInt(playtime);
		ParcelUtil.putBoolean(dest, isLoadAddressOnly);
		ParcelUtil.putBoolean(dest, isMyOrder);
		dest.writeString(shortAddress);
	}

	/**
	 * Lets Parcel readers rebuild GpsData through the Parcel constructor.
	 */
	public static final Parcelable.Creator<GpsData> CREATOR = new Parcelable.Creator<GpsData>() {
		public GpsData createFromParcel(Parcel in) {
			return new GpsData(in);
		}

		public GpsData[] newArray(int size) {
			return new GpsData[size];
		}
	};

	/**
	 * Builds a Location with provider "gps" from the seven fix fields; address, idx and the other
	 * extra fields are not carried over.
	 */
	public Location getLocation() {
		Location location = new Location("gps");
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAltitude(alt);
		location.setTime(timestamp);
		location.setSpeed(speed);// 속도m/s값
		location.setAccuracy(accuracy);// 정확도
		location.setBearing(bearing);
		return location;
	}

	public int getPlaytime() {
		return playtime;
	}

	public void setPlaytime(int playtime) {
		this.playtime = playtime;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getAlt() {
		return alt;
	}

	public void setAlt(double alt) {
		this.alt = alt;
	}

	public long getIdx() {
		return idx;
	}

	public void setIdx(long idx) {
		this.idx = idx;
	}

	public long getStarttime() {
		return starttime;
	}

	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	public float getBearing() {
		return bearing;
	}

	public void setBearing(float bearing) {
		this.bearing = bearing;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getLastedLocationRowId() {
		return lastedLocationRowId;
	}

	public void setLastedLocationRowId(long lastedLocationRowId) {
		this.lastedLocationRowId = lastedLocationRowId;
	}

	public boolean isLoadAddressOnly() {
		return isLoadAddressOnly;
	}

	public void setLoadAddressOnly(boolean isLoadAddressOnly) {
		this.isLoadAddressOnly = isLoadAddressOnly;
	}

	public boolean isMyOrder() {
		return isMyOrder;
	}

	public void setMyOrder(boolean isMyOrder) {
		this.isMyOrder = isMyOrder;
	}

	/**
	 * Declared away from the other fields, but it is parceled last and copied by clone like the
	 * rest.
	 */
	private String shortAddress;

	public String getShortAddress() {
		return shortAddress;
	}

	public void setShortAddress(String shortAddress) {
		this.shortAddress = shortAddress;
	}
}
