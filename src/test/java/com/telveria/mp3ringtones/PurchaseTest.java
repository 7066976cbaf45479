/*
 * Robolectric tests of buying ad removal through the Google and Amazon billing paths. A successful
 * purchase must leave no locked songs in the database and hide both the banner and the Remove Ads
 * tab; a failed one changes none of these. Purchase answers are posted to the main thread, so each
 * test idles before it asserts. The paid flags are static, so they are reset after every test.
 */
package com.telveria.mp3ringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.amazon.device.iap.PurchasingService;
import com.telveria.amazonInAppPurchasing.MySku;
import com.telveria.mp3ringtones.billing.utility.IabHelper;
import com.telveria.mp3ringtones.helpers.SqliteDatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	@After
	public void unpaid() {
		// Reset both static flags, and the marketplace to US, so a paid test cannot leak into the
		// next one.
		IabHelper.setPaidForTest(false);
		PurchasingService.setPaidForTest(false, "US");
	}

	static void assertUnlocked(MainActivity main, boolean unlocked) {
		// Unlocked means the database reports no locked songs left.
		assertEquals(unlocked, !new SqliteDatabaseHelper(main).haslockedSongs());
		assertEquals(unlocked ? View.GONE : View.VISIBLE, main.adView.getVisibility());
		assertEquals(unlocked ? View.GONE : View.VISIBLE, main.Tab_RemoveAds.getVisibility());
	}

	static MainActivity amazonStore() throws Exception {
		MainActivity main = AppRunner.startApp();
		// Startup writes 1 to this setting, and 0 takes the purchase through PurchasingService.
		PreferenceDataCollector.writeInteger(main, PreferenceDataCollector.GoogleOrAmazon, 0, "SETTING");
		return main;
	}

	@Test
	public void googleUnpaidShowsTheInAppErrorAndUnlocksNothing() throws Exception {
		// Opens the first composer and taps its third row, a locked song, which starts a purchase.
		MainActivity main = PlaybackTest.openComposer(0);
		AppRunner.clickRow(main, 2);
		// Runs the purchase answer posted to the main looper so the toast exists before it is
		// read.
		AppRunner.idle(Duration.ZERO);
		assertEquals("An InApp error occured, please try again later", ShadowToast.getTextOfLatestToast());
		assertUnlocked(main, false);
	}

	@Test
	public void googlePaidUnlocksEverySongAndHidesTheAdsAtTheNextStart() throws Exception {
		IabHelper.setPaidForTest(true);
		MainActivity main = AppRunner.startApp();
		main.RemoveAds.performClick();
		AppRunner.idle(Duration.ZERO);
		assertUnlocked(main, true);
		// A fresh start must still read the unlock back from the database.
		assertUnlocked(AppRunner.startApp(), true);
	}

	@Test
	public void amazonUnpaidUnlocksNothing() throws Exception {
		MainActivity main = amazonStore();
		main.RemoveAds.performClick();
		AppRunner.idle(Duration.ZERO);
		assertUnlocked(main, false);
	}

	@Test
	public void amazonPaidUnlocksOnlyInTheProductsMarketplace() throws Exception {
		MainActivity main = amazonStore();
		// A paid receipt in marketplace DE must not match the US product, so nothing unlocks.
		PurchasingService.setPaidForTest(true, "DE");
		main.RemoveAds.performClick();
		AppRunner.idle(Duration.ZERO);
		assertUnlocked(main, false);
		PurchasingService.setPaidForTest(true, "US");
		// The second purchase starts from a locked song row, not the Remove Ads button.
		AppRunner.tap(main, 0, R.id.composer_name);
		AppRunner.clickRow(main, 2);
		AppRunner.idle(Duration.ZERO);
		assertUnlocked(main, true);
		assertEquals("Lacrimosa", AppRunner.rows(main.mainList).get(2));
		// Once unlocked, the song row offers its download control.
		assertEquals(View.VISIBLE, AppRunner.control(main, 2, R.id.song_download).getVisibility());
	}

	@Test
	public void mySkuMatchesOnlyItsSkuInItsMarketplaceIgnoringCase() {
		String sku = MySku.adRemove.getSku();
		// The marketplace matches regardless of case ("us"), and a null marketplace also matches;
		// DE or another SKU gives null.
		assertEquals(MySku.adRemove, MySku.fromSku(sku, "us"));
		assertEquals(MySku.adRemove, MySku.fromSku(sku, null));
		assertNull(MySku.fromSku(sku, "DE"));
		assertNull(MySku.fromSku("other", "US"));
	}
}
