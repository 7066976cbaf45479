/*
 * Filters Amazon purchase responses and hands only successful ones, with their receipt and user
 * data, to the SampleIapManager given at construction. That manager then decides whether the
 * receipt unlocks the songs on the main screen.
 */
package com.telveria.amazonInAppPurchasing;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.model.PurchaseResponse;

/**
 * Receives Amazon purchase results; only a successful one reaches the manager.
 */
public class SamplePurchasingListener implements PurchasingListener {

    private final SampleIapManager iapManager;

    public SamplePurchasingListener(final SampleIapManager iapManager) {
        this.iapManager = iapManager;
    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse response) {
        if (response.getRequestStatus() == PurchaseResponse.RequestStatus.SUCCESSFUL) {
            iapManager.handleReceipt(response.getReceipt(), response.getUserData());
        }
    }
}
