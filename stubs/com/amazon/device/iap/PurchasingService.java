/*
 * Stand-in for Amazon In-App Purchasing's PurchasingService (the Amazon billing service is not
 * reachable here). A purchase answers unpaid (FAILED) later on the main thread; only a test's own
 * call to setPaidForTest makes it answer SUCCESSFUL with a receipt for the requested SKU.
 */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;

public final class PurchasingService {

	static PurchasingListener listener;
	static boolean paid = false;
	static String marketplace = "US";

	private PurchasingService() {
	}

	/**
	 * For tests only: whether a purchase is answered as paid, and the user's marketplace.
	 */
	public static void setPaidForTest(boolean value, String userMarketplace) {
		paid = value;
		marketplace = userMarketplace;
	}

	public static void registerListener(Context context, PurchasingListener purchasingListener) {
		listener = purchasingListener;
	}

	public static RequestId purchase(final String sku) {
		final RequestId requestId = new RequestId();
		final PurchasingListener target = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (target != null) {
					target.onPurchaseResponse(new PurchaseResponse(new UserData(marketplace),
							paid ? new Receipt(sku) : null,
							paid ? PurchaseResponse.RequestStatus.SUCCESSFUL
									: PurchaseResponse.RequestStatus.FAILED));
				}
			}
		});
		return requestId;
	}
}
