/*
 * Mutable record of an identity number, version code and name, OS version, country code,
 * fullVersionYn, registration date, device id and account name, with a getter and setter for each.
 */
package com.rentatix.live.vo;

public class AutoboyLogVo {
	private int identity;
	private int versionCode;
	private String versionName;
	private String osVersion;
	private String countryCode;
	private String fullVersionYn;
	private String regDate;
	private String deviceId;
	private String accountName;
	
	public int getIdentity() {
		return identity;
	}

	public void setIdentity(int identity) {
		this.identity = identity;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getFullVersionYn() {
		return fullVersionYn;
	}

	public void setFullVersionYn(String fullVersionYn) {
		this.fullVersionYn = fullVersionYn;
	}

	public String getRegDate() {
		return regDate;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * Leaves every field at its default, 0 for the ints and null for the strings, so callers fill
	 * it through the setters.
	 */
	public AutoboyLogVo() {
	}

	/**
	 * Sets all nine fields in one call. Seven of the parameters are Strings, so swapping two of
	 * them still compiles and silently stores values in the wrong fields.
	 */
	public AutoboyLogVo(int identity, int versionCode, String versionName, String osVersion,
			String countryCode, String fullVersionYn, String regDate,
			String deviceId, String accountName) {
		this.identity = identity;
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.osVersion = osVersion;
		this.countryCode = countryCode;
		this.fullVersionYn = fullVersionYn;
		this.regDate = regDate;
		this.deviceId = deviceId;
		this.accountName = accountName;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	
	
}
