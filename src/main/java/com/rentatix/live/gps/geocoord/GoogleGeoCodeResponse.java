/*
 * Holds the reply's status string and its results array; Gson leaves either one null when the JSON
 * lacks it.
 */
package com.rentatix.live.gps.geocoord;

/**
 * The reply of the Google Geocoding API, read with Gson (field names are the JSON keys).
 */
public class GoogleGeoCodeResponse {

	private String status;
	private Results[] results;

	public String getStatus() {
		return status;
	}

	public Results[] getResults() {
		return results;
	}
}
