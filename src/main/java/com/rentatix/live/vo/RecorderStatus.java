/*
 * Carries two flags, whether recording has started and whether capture has started, as an Android
 * Parcelable. writeToParcel stores them through ParcelUtil, and CREATOR rebuilds an instance
 * through the Parcel constructor, which reads them back.
 */
package com.rentatix.live.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.rentatix.live.common.YWMLog;
import com.rentatix.live.util.ParcelUtil;

public class RecorderStatus implements Parcelable{

	private static final YWMLog logger = new YWMLog(RecorderStatus.class);
	
	public static final String EXT_RECORDERSTATUS = "EXT_RECORDERSTATUS";
	boolean isRecordingStarted;
	boolean isCaptureStarted;
	
	public boolean isRecordingStarted() {
		return isRecordingStarted;
	}

	public void setRecordingStarted(boolean isRecordingStarted) {
		this.isRecordingStarted = isRecordingStarted;
	}

	public boolean isCaptureStarted() {
		return isCaptureStarted;
	}

	public void setCaptureStarted(boolean isCaptureStarted) {
		this.isCaptureStarted = isCaptureStarted;
	}

	public RecorderStatus(){
	}
	
	public RecorderStatus(boolean _isRecordingStarted, boolean _isCaptureStarted){
		isRecordingStarted = _isRecordingStarted;
		isCaptureStarted = _isCaptureStarted;
	}
	
	/**
	 * Reads the flags in the same order writeToParcel writes them, recording first and then
	 * capture. If either side's order changes, the two values swap after a round trip.
	 */
	public RecorderStatus(Parcel in){
		isRecordingStarted = ParcelUtil.getBoolean(in);
		isCaptureStarted = ParcelUtil.getBoolean(in);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtil.putBoolean(dest, isRecordingStarted);
		ParcelUtil.putBoolean(dest, isCaptureStarted);
	}
	
	/**
	 * The Parcelable machinery uses this to rebuild instances. createFromParcel delegates to the
	 * Parcel constructor, and newArray returns an array of the requested size filled with nulls.
	 */
	public static final Parcelable.Creator<RecorderStatus> CREATOR = 
		    new Parcelable.Creator<RecorderStatus>() {
		     
		    	public RecorderStatus createFromParcel(Parcel in) {
		    		return new RecorderStatus(in);
		    	}
		     
		    	public RecorderStatus[] newArray(int size) {
		    		return new RecorderStatus[size];
		    	}
	};

}
