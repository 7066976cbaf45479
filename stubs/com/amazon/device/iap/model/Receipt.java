/*
 * Stand-in for Amazon In-App Purchasing's Receipt (the Amazon billing service is not reachable
 * here): the SKU that was bought.
 */
package com.amazon.device.iap.model;

public final class Receipt {

	final String sku;

	public Receipt(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
