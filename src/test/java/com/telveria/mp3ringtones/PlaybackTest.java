/*
 * Tests playback in MainActivity under Robolectric, where AppRunner.splash makes the player report
 * every source as 30 s long. The tests cover streaming versus local files, play and pause,
 * seeking, Next and Previous through multipart songs and with Repeat, moving on when a song
 * completes, the offline alert, the volume panel, pausing for a ringing call, and Utility's time
 * conversions.
 */
package com.telveria.mp3ringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.telveria.mp3ringtones.helpers.SqliteDatabaseHelper;
import com.telveria.mp3ringtones.helpers.Utility;
import com.telveria.mp3ringtones.pojos.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

	/**
	 * Base of the stream URL: song N streams from LINK + N + ".mp3".
	 */
	static final String LINK = "http://localhost/mp3ringtones/";

	static MainActivity openComposer(int position) throws Exception {
		MainActivity main = AppRunner.startApp();
		AppRunner.tap(main, position, R.id.composer_name);
		return main;
	}

	static String title(MainActivity main) {
		return main.songTitle.getText().toString();
	}

	/**
	 * Mozart's first song playing for 3 s of 30, with the labels the player's timer updates.
	 */
	static MainActivity threeSecondsIntoTheFirstSong() throws Exception {
		MainActivity main = openComposer(0);
		AppRunner.clickRow(main, 0);
		AppRunner.idle(Duration.ofSeconds(3));
		// Calls the label update directly so the labels show the 3 s position without waiting for
		// the timer.
		main.UpdateDurationLabels();
		return main;
	}

	static ShadowMediaPlayer player(MainActivity main) {
		return shadowOf(main.AudioPlayer);
	}

	@Test
	public void aTappedSongStreamsItsLinkBehindTheProgressDialog() throws Exception {
		MainActivity main = openComposer(0);
		// Clicked without idling, so the progress dialog is still up while the source is prepared.
		main.mainList.performItemClick(null, 0, 0);
		assertTrue(main.progress.isShowing());
		// Idling lets preparation finish, so the dialog closes and playback starts from the link.
		AppRunner.idle(Duration.ZERO);
		assertFalse(main.progress.isShowing());
		assertEquals(DataSource.toDataSource(LINK + "1.mp3"), player(main).getDataSource());
		assertTrue(main.AudioPlayer.isPlaying());
		assertEquals("Eine kleine Nachtmusik", title(main));
		assertEquals("0:30", main.songTotalDurationLabel.getText().toString());
	}

	@Test
	public void aDownloadedSongPlaysItsFileAndAVanishedFileStreamsInstead() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Only song 1's file exists; song 2 is marked downloaded with a path that has no file
		// behind it.
		File file = new File(app.getFilesDir(), "song_1.mp3");
		new FileOutputStream(file).close();
		SqliteDatabaseHelper db = new SqliteDatabaseHelper(app);
		for (int id : new int[] { 1, 2 }) {
			Song song = db.getSong(id);
			song.setDownloaded(true);
			song.setLocation(new File(app.getFilesDir(), "song_" + id + ".mp3").getPath());
			db.UpdateSong(song);
		}
		MainActivity main = openComposer(0);
		AppRunner.clickRow(main, 0);
		assertEquals("Eine kleine Nachtmusik", title(main));
		assertFalse(player(main).getDataSource().equals(DataSource.toDataSource(LINK + "1.mp3")));
		AppRunner.clickRow(main, 1);
		// Because song 2's file is missing, the player streams it instead and the song's
		// downloaded flag and location are reset in the database.
		assertEquals(DataSource.toDataSource(LINK + "2.mp3"), player(main).getDataSource());
		assertFalse(db.getSong(2).isDownloaded());
		assertNull(db.getSong(2).getLocation());
	}

	@Test
	public void playPausesAndResumesAndTheSeekBarSeeks() throws Exception {
		MainActivity main = threeSecondsIntoTheFirstSong();
		// A position of 3000 ms out of 30000 gives progress 3000 * 100 / 30000 = 10 and the label
		// 0:03.
		assertEquals(10, main.songProgress.getProgress());
		assertEquals("0:03", main.songCurrentDurationLabel.getText().toString());
		main.Play.performClick();
		assertFalse(main.AudioPlayer.isPlaying());
		main.Play.performClick();
		assertTrue(main.AudioPlayer.isPlaying());
		// Seeking to 50 moves the player to 50 * 30000 / 100 = 15000 ms, which reads back as 50
		// percent.
		shadowOf(main.songProgress).getOnSeekBarChangeListener().onProgressChanged(main.songProgress, 50, true);
		AppRunner.idle(Duration.ZERO);
		assertEquals(50, Utility.getProgressPercentage(main.AudioPlayer.getCurrentPosition(), 30000));
	}

	@Test
	public void nextStepsIntoAMultipartSongsPartsAndBackToTheListAfterThem() throws Exception {
		MainActivity main = openComposer(1);
		// Beethoven's row 0 is Fur Elise and row 1 is the multipart Symphony No. 5, so Next goes
		// into the symphony's first part and Previous comes back out.
		AppRunner.clickRow(main, 0);
		main.Next.performClick();
		AppRunner.idle(Duration.ZERO);
		assertEquals("Symphony No. 5: I. Allegro con brio", title(main));
		main.Previous.performClick();
		AppRunner.idle(Duration.ZERO);
		assertEquals("Fur Elise", title(main));
		// A tap on the multipart song while another plays: after its last part, Next goes on
		// from the tapped song, here to the locked one, which stops playback.
		AppRunner.clickRow(main, 1);
		// The first two Nexts reach parts II and III, and the third leaves the parts. The next
		// song is locked, so playback stops, the index stays on the multipart song at 1, and
		// ParentSongID returns to -1.
		for (int i = 0; i < 3; i++) {
			main.Next.performClick();
			AppRunner.idle(Duration.ZERO);
		}
		assertEquals(1, main.CurrentSongIndex);
		assertEquals(-1, main.ParentSongID);
		assertFalse(main.AudioPlayer.isPlaying());
	}

	@Test
	public void nextAndPreviousStopAtTheEndsOrWrapWithRepeat() throws Exception {
		MainActivity main = openComposer(3);
		// Vivaldi has two rows, Spring and Winter. From Winter, Next without Repeat stops at index
		// 1; with Repeat it wraps to Spring, and Previous from Spring wraps back to Winter.
		AppRunner.clickRow(main, 1);
		main.Next.performClick();
		assertFalse(main.AudioPlayer.isPlaying());
		assertEquals(1, main.CurrentSongIndex);
		main.Repeat.setChecked(true);
		main.Next.performClick();
		AppRunner.idle(Duration.ZERO);
		assertEquals("Spring", title(main));
		main.Previous.performClick();
		AppRunner.idle(Duration.ZERO);
		assertEquals("Winter", title(main));
	}

	@Test
	public void completionMovesOnToTheNextSong() throws Exception {
		MainActivity main = openComposer(3);
		AppRunner.clickRow(main, 0);
		// After 31 s, which is past the 30 s length, Spring has completed and Winter has started.
		AppRunner.idle(Duration.ofSeconds(31));
		assertEquals("Winter", title(main));
		assertTrue(main.AudioPlayer.isPlaying());
	}

	@Test
	public void offlineASongThatIsNotDownloadedAlertsInsteadOfPlaying() throws Exception {
		MainActivity main = openComposer(0);
		StartTest.goOffline();
		AppRunner.clickRow(main, 0);
		assertEquals("No internet connection for streaming.", StartTest.alertMessage());
		assertFalse(main.AudioPlayer.isPlaying());
	}

	@Test
	public void theVolumePanelSetsTheMusicVolumeWithTheMuteIconAtZero() throws Exception {
		MainActivity main = AppRunner.startApp();
		main.Volume.performClick();
		assertEquals(View.VISIBLE, main.VolumeLayout.getVisibility());
		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		// The bar's maximum is the music stream's maximum volume, so each step of progress is one
		// volume step.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), main.VolumeBar.getMax());
		main.VolumeBar.setProgress(0);
		// The listener is called with fromUser true, as a drag would call it.
		shadowOf(main.VolumeBar).getOnSeekBarChangeListener().onProgressChanged(main.VolumeBar, 0, true);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(R.drawable.mute, ListsTest.image(main.Volume));
		main.closeVolume.performClick();
		assertEquals(View.GONE, main.VolumeLayout.getVisibility());
	}

	@Test
	public void aRingingCallPausesPlaybackAndIdleResumesIt() throws Exception {
		MainActivity main = threeSecondsIntoTheFirstSong();
		TelephonyManager tm = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
		// Ringing pauses playback, and IDLE resumes it at the same 3000 ms, which is still 10
		// percent.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		AppRunner.idle(Duration.ZERO);
		assertFalse(main.AudioPlayer.isPlaying());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		AppRunner.idle(Duration.ZERO);
		assertTrue(main.AudioPlayer.isPlaying());
		assertEquals(10, Utility.getProgressPercentage(main.AudioPlayer.getCurrentPosition(), 30000));
	}

	@Test
	public void timerLabelsAndSeekBarPositionsConvert() {
		// 5000 ms is 0:05, and 3723000 ms is 1 h 2 min 3 s, shown in the hour form 1:02:03. 60000
		// of 240000 is 25 percent, and 25 percent of 240000 is 60000 ms.
		assertEquals("0:05", Utility.milliSecondsToTimer(5000));
		assertEquals("1:02:03", Utility.milliSecondsToTimer(3723000));
		assertEquals(25, Utility.getProgressPercentage(60000, 240000));
		assertEquals(60000, Utility.progressToTimer(25, 240000));
	}
}
