package com.telveria.amazonInAppPurchasing;

import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.telveria.mp3ringtones.MainActivity;

/**
 * Applies Amazon purchase results to the main screen.
 */
public class SampleIapManager {

    private final MainActivity mainActivity;

    public SampleIapManager(final MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Unlocks the songs when the receipt is for MySku.adRemove in the user's marketplace.
     */
    public void handleReceipt(final Receipt receipt, final UserData userData) {
        if (MySku.fromSku(receipt.getSku(), userData.getMarketplace()) != null) {
            mainActivity.amazonIAPUpdate(true);
        }
    }
}
