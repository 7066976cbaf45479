/*
 * Stand-in for Amazon In-App Purchasing's PurchasingListener (the Amazon billing service is not
 * reachable here): the purchase result callback.
 */
package com.amazon.device.iap;

import com.amazon.device.iap.model.PurchaseResponse;

public interface PurchasingListener {

	public void onPurchaseResponse(PurchaseResponse purchaseResponse);
}
