/*
 * Tests the download flow under Robolectric. A tap queues a DownloadManager request whose id and
 * target path the app keeps in preferences, and the helpers here play the system's part: they set
 * the request's status, broadcast the completion and run the service it starts. Assertions cover
 * toasts, the database's downloaded flag and location, the shared downloading flag, download-all
 * chaining, deletion, notification clicks and the rate prompt.
 */
package com.telveria.mp3ringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;

import com.telveria.mp3ringtones.appdata.GlobalPool;
import com.telveria.mp3ringtones.helpers.SqliteDatabaseHelper;
import com.telveria.mp3ringtones.pojos.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The preferences file named after the package; the tests read the download_id, song_path and
	 * download_all keys that the app writes there.
	 */
	static SharedPreferences prefs() {
		return app().getSharedPreferences(app().getPackageName(), Context.MODE_PRIVATE);
	}

	static DownloadManager manager() {
		return (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/**
	 * Looks up the DownloadManager request for the id the app last stored under download_id.
	 */
	static DownloadManager.Request request() {
		return shadowOf(manager()).getRequest(prefs().getLong("download_id", -1));
	}

	/**
	 * The system's part: the tracked download ends with status, its broadcast reaches the manifest's
	 * receiver, and the service it starts runs.
	 */
	static void finish(int status) {
		shadowOf(request()).setStatus(status);
		complete(prefs().getLong("download_id", -1));
	}

	static void complete(long id) {
		app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		AppRunner.idle(Duration.ZERO);
		// The receiver answers the broadcast by starting DownloadWatcherService, which Robolectric
		// only records, so the test checks the started class and runs the service by hand.
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(DownloadWatcherService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildIntentService(DownloadWatcherService.class, service).create().handleIntent();
		AppRunner.idle(Duration.ZERO);
	}

	/**
	 * The expected target path is the external storage root, then the MP3 Ringtones folder, then
	 * Utility's prefix; ID 1 gives .../MP3 Ringtones/song_1.mp3.
	 */
	static String songPath(int id) {
		return Environment.getExternalStorageDirectory() + "/MP3 Ringtones/song_" + id + ".mp3";
	}

	/**
	 * Marks every song that is not yet downloaded as downloaded, except the one with ID keep, so
	 * that download-all finds nothing left after that song.
	 */
	static void markAllDownloadedBut(int keep) {
		SqliteDatabaseHelper db = new SqliteDatabaseHelper(app());
		for (Song song : db.getnotDownloadedSong()) {
			if (song.getID() != keep) {
				song.setDownloaded(true);
				db.UpdateSong(song);
			}
		}
	}

	@Test
	public void aSongRowQueuesOneDownloadThatCompletionMarksDownloaded() throws Exception {
		MainActivity main = PlaybackTest.openComposer(0);
		AppRunner.tap(main, 0, R.id.song_download);
		assertEquals("Eine kleine Nachtmusik started downloading...", ShadowToast.getTextOfLatestToast());
		assertEquals(songPath(1), shadowOf(request()).getDestination().getPath());
		assertEquals(songPath(1), prefs().getString("song_path", null));
		// A second tap while the first download is pending is refused with a toast and is not
		// queued.
		AppRunner.tap(main, 1, R.id.song_download);
		assertEquals("Please wait for the ongoing download to finish.", ShadowToast.getTextOfLatestToast());
		finish(DownloadManager.STATUS_SUCCESSFUL);
		assertEquals("Eine kleine Nachtmusik Downloaded Successfully!", ShadowToast.getTextOfLatestToast());
		Song song = new SqliteDatabaseHelper(main).getSong(1);
		assertTrue(song.isDownloaded());
		assertEquals(songPath(1), song.getLocation());
		assertFalse(GlobalPool.getSharedInstance().isDownloading());
		assertEquals(View.GONE, AppRunner.control(main, 0, R.id.song_download).getVisibility());
	}

	@Test
	public void aFailedOrRemovedDownloadFreesTheQueueAndMarksNothing() throws Exception {
		MainActivity main = PlaybackTest.openComposer(0);
		AppRunner.tap(main, 0, R.id.song_download);
		// A failed download leaves the song not downloaded but clears the downloading flag, so the
		// next tap can queue again.
		finish(DownloadManager.STATUS_FAILED);
		assertEquals("Eine kleine Nachtmusik Download failed!", ShadowToast.getTextOfLatestToast());
		assertFalse(new SqliteDatabaseHelper(main).getSong(1).isDownloaded());
		assertFalse(GlobalPool.getSharedInstance().isDownloading());
		// A download removed before its completion broadcast: the query finds no row.
		AppRunner.tap(main, 0, R.id.song_download);
		long id = prefs().getLong("download_id", -1);
		// The service must still clear the downloading flag when its query returns nothing.
		manager().remove(id);
		complete(id);
		assertFalse(new SqliteDatabaseHelper(main).getSong(1).isDownloaded());
		assertFalse(GlobalPool.getSharedInstance().isDownloading());
	}

	@Test
	public void offlineTheDownloadControlAlerts() throws Exception {
		MainActivity main = PlaybackTest.openComposer(0);
		StartTest.goOffline();
		AppRunner.tap(main, 0, R.id.song_download);
		assertEquals("No internet connection for downloading.", StartTest.alertMessage());
		// No request is queued, so no id is stored and the default -1 comes back.
		assertEquals(-1, prefs().getLong("download_id", -1));
	}

	@Test
	public void downloadAllQueuesEachNextSongUntilNoneIsLeft() throws Exception {
		MainActivity main = PlaybackTest.openComposer(1);
		main.DownloadAll.performClick();
		// Download-all is not tied to the open composer. The description gives the song name, its
		// place in the run and the run's size: here ten songs remain, starting with song 1.
		assertEquals("Eine kleine Nachtmusik (1/10)", shadowOf(request()).getDescription());
		finish(DownloadManager.STATUS_SUCCESSFUL);
		assertEquals("Rondo alla Turca (2/10)", shadowOf(request()).getDescription());
		// A row tap during download-all is refused, and the tracked path stays song 2's.
		AppRunner.tap(main, 0, R.id.song_download);
		assertEquals("Please wait for the ongoing download to finish.", ShadowToast.getTextOfLatestToast());
		assertEquals(songPath(2), prefs().getString("song_path", null));
		// With only song 2 left, its completion finds no next song, so download_all is cleared and
		// the queue is freed.
		markAllDownloadedBut(2);
		finish(DownloadManager.STATUS_SUCCESSFUL);
		assertFalse(prefs().getBoolean("download_all", true));
		assertFalse(GlobalPool.getSharedInstance().isDownloading());
		main.DownloadAll.performClick();
		assertEquals("All songs are already downloaded.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theDownloadsTabDeletesASongsFile() throws Exception {
		MainActivity main = PlaybackTest.openComposer(0);
		// Row 1 is song 2. The simulated completion writes no bytes, so the test creates the file
		// at the recorded path for the delete to remove.
		AppRunner.tap(main, 1, R.id.song_download);
		finish(DownloadManager.STATUS_SUCCESSFUL);
		File file = new File(songPath(2));
		file.createNewFile();
		main.Downloads.performClick();
		assertEquals(Collections.singletonList("Rondo alla Turca"), AppRunner.rows(main.mainList));
		// In the Downloads tab, row 0 is song 2. Its control deletes the file and clears the
		// stored location, and the row leaves the list.
		AppRunner.tap(main, 0, R.id.song_download);
		assertFalse(file.exists());
		assertNull(new SqliteDatabaseHelper(main).getSong(2).getLocation());
		assertEquals(0, main.mainList.getAdapter().getCount());
	}

	/**
	 * Plays the system's part for a notification click: it sends the broadcast, then runs the
	 * DownloadClickService that the receiver starts.
	 */
	static void clickNotification() {
		app().sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED));
		AppRunner.idle(Duration.ZERO);
		Intent service = shadowOf(app()).getNextStartedService();
		Robolectric.buildIntentService(DownloadClickService.class, service).create().handleIntent();
		AppRunner.idle(Duration.ZERO);
	}

	@Test
	public void aNotificationClickAsksTheLiveScreenToCancel() throws Exception {
		MainActivity main = AppRunner.startApp();
		main.DownloadAll.performClick();
		long id = prefs().getLong("download_id", -1);
		clickNotification();
		// The live screen shows a cancel prompt. Its positive button removes the download from
		// DownloadManager and resets download_id, download_all and the downloading flag.
		StartTest.clickAlert(AlertDialog.BUTTON_POSITIVE);
		assertFalse(manager().query(new DownloadManager.Query().setFilterById(id)).moveToFirst());
		// The default here is 0, so a result of -1 can only come from the app writing it.
		assertEquals(-1, prefs().getLong("download_id", 0));
		assertFalse(prefs().getBoolean("download_all", true));
		assertFalse(GlobalPool.getSharedInstance().isDownloading());
	}

	@Test
	public void aNotificationClickWithoutTheScreenStartsItWithTheDownloadId() throws Exception {
		AppRunner.startApp();
		AppRunner.controller.get().DownloadAll.performClick();
		// Destroying the activity leaves no screen to ask, so the click service has to start a new
		// one.
		AppRunner.controller.pause().stop().destroy();
		long id = prefs().getLong("download_id", -1);
		clickNotification();
		// The started intent carries the tracked download id under ID, and the fresh screen uses
		// it to show the cancel prompt.
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals(id, started.getLongExtra("ID", -1));
		Robolectric.buildActivity(MainActivity_.class, started).setup();
		AppRunner.idle(Duration.ZERO);
		assertEquals("Do you want to cancel the download?", StartTest.alertMessage());
	}

	@Test
	public void theRatePromptShowsAfterTheFirstAndEveryThirdDownloadAndOpensTheStore() throws Exception {
		MainActivity main = PlaybackTest.openComposer(0);
		// Failures count toward the prompt as well. Over counts 1 to 4, the prompt shows on 1 and
		// on 4: the first download, then every third.
		for (int i = 1; i <= 4; i++) {
			ShadowAlertDialog.reset();
			AppRunner.tap(main, 0, R.id.song_download);
			finish(DownloadManager.STATUS_FAILED);
			assertEquals(i == 1 || i == 4, StartTest.alertMessage() != null);
		}
		// The negative button opens the Play page and stores 1 under userRate in the rate
		// preferences.
		StartTest.clickAlert(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("market://details?id=com.telveria.mp3ringtones",
				shadowOf(app()).getNextStartedActivity().getDataString());
		assertEquals(1, PreferenceDataCollector.readInteger(main, "rate", 0, "userRate"));
	}
}
