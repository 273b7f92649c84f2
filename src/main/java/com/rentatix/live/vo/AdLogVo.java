/*
 * Mutable holder for one ad log record, with a getter and setter for each field.
 */
package com.rentatix.live.vo;

public class AdLogVo {
	private int identity;
	private int advId;
	private String countryCode;
	private String appVersion;
	private String osVersion;
	private String osKind;
	private String regDate;
	private int actionType;

	public int getIdentity() {
		return identity;
	}

	public void setIdentity(int identity) {
		this.identity = identity;
	}

	public int getAdvId() {
		return advId;
	}

	public void setAdvId(int advId) {
		this.advId = advId;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getOsKind() {
		return osKind;
	}

	public void setOsKind(String osKind) {
		this.osKind = osKind;
	}

	public String getRegDate() {
		return regDate;
	}

	public void setRegDate(String reg_date) {
		this.regDate = reg_date;
	}

	public AdLogVo(){
		
	}
	
	/**
	 * Fills only the five descriptive fields; identity, regDate and actionType stay at 0, null and
	 * 0 until set through their setters.
	 */
	public AdLogVo(int advId, String countryCode, String appVersion,
			String osVersion, String osKind){
		this.advId = advId;
		this.countryCode = countryCode;
		this.appVersion = appVersion;
		this.osVersion = osVersion;
		this.osKind = osKind;
	}
	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}
	
}
