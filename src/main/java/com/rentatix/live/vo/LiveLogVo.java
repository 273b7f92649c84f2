/*
 * Holds one live-streaming log line and renders it as bracketed text with toString(Context). The
 * line has a message, channel name, broadcast id, watch URI, recorder type, time in milliseconds
 * and an optional exception. The three constructors fill different subsets, and the fields each
 * one skips stay null or 0.
 */
package com.rentatix.live.vo;

import android.content.Context;

import com.rentatix.live.common.Common;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.util.DateUtil;

public class LiveLogVo {
	private final YWMLog logger = new YWMLog(LiveLogVo.class);
	private String message;
	private String liveChannelName;
	private String broadcastId;
	private String watchUri;
	private String recorderType;
	private long regDate;
	/**
	 * Available through getException; toString does not print it.
	 */
	private Exception e;

	/**
	 * Leaves regDate at 0 and every other field null.
	 */
	public LiveLogVo(String message) {
		this.message = message;
	}

	public LiveLogVo(String message, String recorderType, long regDate) {
		this.message = message;
		this.recorderType = recorderType;
		this.regDate = regDate;
	}

	public LiveLogVo(String message, String liveChannelName,
			String broadcastId, String watchUri, long regDate, Exception e) {
		this.message = message;
		this.liveChannelName = liveChannelName;
		this.broadcastId = broadcastId;
		this.watchUri = watchUri;
		this.regDate = regDate;
		this.e = e;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Exception getException() {
		return e;
	}

	public void setException(Exception e) {
		this.e = e;
	}

	public long getRegDate() {
		return regDate;
	}

	public void setRegDate(long regDate) {
		this.regDate = regDate;
	}

	public String getLiveChannelName() {
		return liveChannelName;
	}

	public void setLiveChannelName(String liveChannelName) {
		this.liveChannelName = liveChannelName;
	}

	public String getBroadcastId() {
		return broadcastId;
	}

	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}

	/**
	 * Formats regDate with the pattern from Common.getDateTypeStr, then picks a prefix: the
	 * broadcast id when set, otherwise the recorder type when set, otherwise the date alone. For
	 * example, message "started" with broadcastId "abc" gives "[<date> - abc] started", even when
	 * recorderType is also set.
	 */
	public String toString(Context context) {
		String dateTimeStr = Common.getDateTypeStr(context);
		String strRegDate = DateUtil.mills2StrDate(regDate,dateTimeStr);
		String rtn = null;

		if (broadcastId == null) {
			if( recorderType != null ){
				rtn = String.format("[%s - %s] %s", strRegDate, recorderType, message);
			} else {
				rtn = String.format("[%s] %s", strRegDate, message);
			}
		} else {
			rtn = String.format("[%s - %s] %s", strRegDate, broadcastId,
					message);
		}
		return rtn;
	}

	public String getWatchUri() {
		return watchUri;
	}

	public void setWatchUri(String watchUri) {
		this.watchUri = watchUri;
	}

	public String getRecorderType() {
		return recorderType;
	}

	public void setRecorderType(String recorderType) {
		this.recorderType = recorderType;
	}
}
