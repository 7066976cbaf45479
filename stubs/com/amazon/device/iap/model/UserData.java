/*
 * Stand-in for Amazon In-App Purchasing's UserData (the Amazon billing service is not reachable
 * here): the user's marketplace.
 */
package com.amazon.device.iap.model;

public final class UserData {

	final String marketplace;

	public UserData(String marketplace) {
		this.marketplace = marketplace;
	}

	public String getMarketplace() {
		return marketplace;
	}
}
