// Plain stand-in for Google Mobile Ads: an ad request; its targeting is accepted and goes nowhere.
package com.google.android.gms.ads;

import android.location.Location;

import java.util.Date;

public final class AdRequest {
	public static final int GENDER_MALE = 1;
	/** The code that loadAd reports: no ad is served. */
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static final class Builder {
		public Builder setLocation(Location location) {
			return this;
		}

		public Builder setGender(int gender) {
			return this;
		}

		public Builder setBirthday(Date birthday) {
			return this;
		}

		public Builder tagForChildDirectedTreatment(boolean tag) {
			return this;
		}

		public Builder addKeyword(String keyword) {
			return this;
		}

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}

	/**
	 * No ad ever loads: on the main looper, the listener the ad holds by then (the app may set it
	 * after loadAd) hears that the load failed.
	 */
	static void failLater(final java.util.function.Supplier<AdListener> listenerOfTheAd) {
		new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AdListener listener = listenerOfTheAd.get();
				if (listener != null) {
					listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
				}
			}
		});
	}
}
