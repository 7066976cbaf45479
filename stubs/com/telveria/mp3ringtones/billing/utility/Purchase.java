/*
 * Stand-in for the Google Play billing helper's Purchase (the billing service is not reachable
 * here): the product that was bought.
 */
package com.telveria.mp3ringtones.billing.utility;

public class Purchase {

	String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
