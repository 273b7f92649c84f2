/*
 * A plain holder filled by Gson: a formatted address string plus address components, each exposing
 * only its short name. Missing keys leave the fields null.
 */
package com.rentatix.live.gps.geocoord;

/**
 * One geocoding result: the formatted address and its parts, most specific first.
 */
public class Results {

	private String formatted_address;
	private AddressComponent[] address_components;

	public String getFormatted_address() {
		return formatted_address;
	}

	public AddressComponent[] getAddress_components() {
		return address_components;
	}

	public static class AddressComponent {

		private String short_name;

		public String getShort_name() {
			return short_name;
		}
	}
}
