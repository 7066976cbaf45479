/*
 * Robolectric tests of app start-up: the composer list loaded from the bundled database, and the
 * alerts shown when there is no network. goOffline must run before startApp, because the offline
 * state is read at start. alertMessage returns null when no dialog has been shown, which lets a
 * test assert that there was none. The offline tests differ only in whether the database marks a
 * song as downloaded, and that changes the alert text.
 */
package com.telveria.mp3ringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.telveria.mp3ringtones.helpers.SqliteDatabaseHelper;
import com.telveria.mp3ringtones.pojos.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	public static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks both mobile and Wi-Fi as disconnected, so neither network type reports a
		// connection.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		// With no active network, a connectivity check sees the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	static String alertMessage() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Reads the dialog's built-in message view, because AlertDialog has no getter for its
		// message.
		return alert == null ? null : ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
	}

	static void clickAlert(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs the work posted by the button's handler before the test checks its effect.
		AppRunner.idle(Duration.ZERO);
	}

	@Test
	public void splashOpensTheComposerListFromTheBundledDatabase() throws Exception {
		MainActivity main = AppRunner.startApp();
		// The splash writes 1 to this setting on a normal start.
		assertEquals(1, PreferenceDataCollector.readInteger(main, PreferenceDataCollector.GoogleOrAmazon, 0, "SETTING"));
		assertEquals("Composers", main.ListHeader.getText().toString());
		assertEquals(Arrays.asList("Mozart", "Beethoven", "Bach", "Vivaldi"), AppRunner.rows(main.mainList));
		assertEquals(null, alertMessage());
	}

	@Test
	public void offlineStartAlertsAndExitsWithoutDownloads() throws Exception {
		goOffline();
		MainActivity main = AppRunner.startApp();
		assertEquals("No internet connection for streaming neither any downloaded file found.", alertMessage());
		// The positive button of this alert finishes the activity.
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void offlineStartWithADownloadedSongOnlyAlerts() throws Exception {
		// Marking song 1 as downloaded before start turns the offline alert into the shorter
		// streaming-only message.
		SqliteDatabaseHelper db = new SqliteDatabaseHelper(RuntimeEnvironment.getApplication());
		Song song = db.getSong(1);
		song.setDownloaded(true);
		db.UpdateSong(song);
		goOffline();
		AppRunner.startApp();
		assertEquals("No internet connection for streaming.", alertMessage());
	}
}
