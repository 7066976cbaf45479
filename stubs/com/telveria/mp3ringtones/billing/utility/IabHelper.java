/*
 * Stand-in for the Google Play billing helper (the billing service is not reachable here). Setup
 * succeeds; a purchase answers unpaid (billing unavailable) later on the main thread. Only a
 * test's own call to setPaidForTest makes it answer with a purchase of the requested product.
 */
package com.telveria.mp3ringtones.billing.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	static boolean paid = false;

	final Handler handler = new Handler(Looper.getMainLooper());
	boolean setupDone = false;

	public interface OnIabSetupFinishedListener {
		public void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		public void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	/**
	 * For tests only: whether a purchase is answered as paid.
	 */
	public static void setPaidForTest(boolean value) {
		paid = value;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		setupDone = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener) {
		if (!setupDone) {
			throw new IllegalStateException("IabHelper is not set up.");
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (paid) {
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchased."),
							new Purchase(sku));
				} else {
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
							"Billing is not available."), null);
				}
			}
		});
	}

	/**
	 * No purchase screen is started here, so no activity result belongs to the helper.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		setupDone = false;
	}
}
