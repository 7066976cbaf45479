/*
 * Stand-in for Google Mobile Ads' AdRequest (the ad service is not reachable here): a request
 * with nothing to carry, since no ad is fetched.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
