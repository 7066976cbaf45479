/*
 * Tests the main list screen under Robolectric: composer names and biographies by device language,
 * a composer's songs and a multipart song's parts, the favourite star and My Playlist, and the
 * Back order across tabs. Rows are read as joined text through AppRunner. Tab and star state is
 * read from the drawable resource each image was created from.
 */
package com.telveria.mp3ringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.telveria.mp3ringtones.helpers.SqliteDatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	/**
	 * Tests change the default locale, so restoring US after each one keeps later tests in the
	 * same JVM from running in German.
	 */
	@After
	public void resetLocale() {
		Locale.setDefault(Locale.US);
	}

	/**
	 * Returns the resource id the image's drawable was loaded from, so tests can compare tabs and
	 * stars with R.drawable ids.
	 */
	static int image(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Presses Back, then idles so that dialogs and list changes posted to the main looper have
	 * run.
	 */
	static void back(MainActivity main) {
		main.onBackPressed();
		AppRunner.idle(java.time.Duration.ZERO);
	}

	@Test
	public void composerNamesFollowTheDeviceLanguageWithFallbackToName() throws Exception {
		// Set before start so the list is built in German; a name with no German entry falls back
		// to the composer's stored name.
		Locale.setDefault(Locale.GERMANY);
		MainActivity main = AppRunner.startApp();
		assertEquals(Arrays.asList("Mozart", "Beethoven", "Johann Sebastian Bach", "Vivaldi"),
				AppRunner.rows(main.mainList));
	}

	@Test
	public void composerDetailsShowTranslatedBiographyOrEnglishAndBackReturnsToTheList() throws Exception {
		Locale.setDefault(Locale.GERMANY);
		MainActivity main = AppRunner.startApp();
		// Row 2 is Bach, who has a German biography and a picture. Vivaldi in row 3 has neither,
		// so his English text shows and the picture view is gone.
		AppRunner.tap(main, 2, R.id.composer_details);
		assertEquals("Johann Sebastian Bach", main.ListHeader.getText().toString());
		assertEquals(View.VISIBLE, AppRunner.control(main, 0, R.id.composer_picture).getVisibility());
		assertEquals(Collections.singletonList("Johann Sebastian Bach (1685-1750) war ein deutscher Komponist des Barock."),
				AppRunner.rows(main.mainList));
		back(main);
		assertEquals("Composers", main.ListHeader.getText().toString());
		AppRunner.tap(main, 3, R.id.composer_details);
		assertEquals("Vivaldi", main.ListHeader.getText().toString());
		assertEquals(Collections.singletonList("Antonio Vivaldi (1678-1741) was an Italian composer and violinist."),
				AppRunner.rows(main.mainList));
		assertEquals(View.GONE, AppRunner.control(main, 0, R.id.composer_picture).getVisibility());
	}

	@Test
	public void composerSongsListTopLevelSongsAndAMultipartSongOpensItsParts() throws Exception {
		MainActivity main = AppRunner.startApp();
		// Row 1 is Beethoven. Only top-level songs are listed; clicking the symphony's row lists
		// its parts and starts the first one.
		AppRunner.tap(main, 1, R.id.composer_name);
		assertEquals("Beethoven", main.ListHeader.getText().toString());
		assertEquals(Arrays.asList("Fur Elise", "Symphony No. 5", "Moonlight Sonata"), AppRunner.rows(main.mainList));
		AppRunner.clickRow(main, 1);
		assertEquals("Symphony No. 5", main.ListHeader.getText().toString());
		assertEquals(Arrays.asList("Symphony No. 5: I. Allegro con brio", "Symphony No. 5: II. Andante con moto",
				"Symphony No. 5: III. Scherzo"), AppRunner.rows(main.mainList));
		assertEquals("Symphony No. 5: I. Allegro con brio", main.songTitle.getText().toString());
		// The first Back shows the interstitial; its closing leaves the parts, the next Back the composer.
		back(main);
		assertEquals("Beethoven", main.ListHeader.getText().toString());
		back(main);
		assertEquals("Composers", main.ListHeader.getText().toString());
	}

	@Test
	public void backLeavesAComposerBeforeTheInterstitialHasLoaded() throws Exception {
		// Only created: the interstitial's load is still queued on the main thread.
		MainActivity main = Robolectric.buildActivity(MainActivity_.class, AppRunner.splash()).create().get();
		// A tap before setup finishes must still open the composer, and Back must work with no
		// interstitial to show.
		AppRunner.control(main, 1, R.id.composer_name).performClick();
		assertEquals("Beethoven", main.ListHeader.getText().toString());
		back(main);
		assertEquals("Composers", main.ListHeader.getText().toString());
	}

	@Test
	public void starTogglesAFavouriteThatMyPlaylistLists() throws Exception {
		MainActivity main = AppRunner.startApp();
		main.Playlist.performClick();
		// An empty playlist shows the empty view's text instead of rows.
		assertEquals(R.drawable.playlist_pressed, image(main.Tab_Playlist));
		assertEquals(0, main.mainList.getAdapter().getCount());
		assertEquals(main.getString(R.string.no_song_my_playlist), main.EmptyView.getText().toString());
		main.All.performClick();
		AppRunner.tap(main, 0, R.id.composer_name);
		// Mozart's row 1 is song 2. The star writes the favourite to the database, and the row's
		// view then shows fav_on.
		AppRunner.tap(main, 1, R.id.song_fav);
		assertTrue(new SqliteDatabaseHelper(main).getSong(2).isFavourite());
		assertEquals(R.drawable.fav_on, image((ImageView) AppRunner.control(main, 1, R.id.song_fav)));
		main.Playlist.performClick();
		assertEquals(Collections.singletonList("Rondo alla Turca"), AppRunner.rows(main.mainList));
		// Unstarring from My Playlist removes the row at once.
		AppRunner.tap(main, 0, R.id.song_fav);
		assertEquals(0, main.mainList.getAdapter().getCount());
	}

	@Test
	public void backGoesFromDownloadsToMyPlaylistToComposersThenExits() throws Exception {
		MainActivity main = AppRunner.startApp();
		main.Downloads.performClick();
		assertEquals(R.drawable.downloads_pressed, image(main.Tab_Downloaded));
		assertEquals(main.getString(R.string.no_song_download), main.EmptyView.getText().toString());
		// Back walks the tabs from Downloads to My Playlist to Composers, and from Composers it
		// finishes the activity.
		back(main);
		assertEquals(R.drawable.playlist_pressed, image(main.Tab_Playlist));
		assertEquals(main.getString(R.string.my_playlist), main.ListHeader.getText().toString());
		back(main);
		assertEquals(R.drawable.all_pressed, image(main.Tab_All));
		assertEquals("Composers", main.ListHeader.getText().toString());
		back(main);
		assertTrue(main.isFinishing());
	}
}
