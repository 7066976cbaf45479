package com.telveria.mp3ringtones;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the launcher does: the manifest's permissions granted as at install, Splash
 * created and its wait passed, then the activity it starts.
 */
public class AppRunner {

	public static ActivityController<MainActivity_> controller;

	public static MainActivity startApp() throws Exception {
		controller = Robolectric.buildActivity(MainActivity_.class, splash()).setup();
		idle(Duration.ZERO);
		return controller.get();
	}

	/**
	 * Splash's part of the start; returns the intent it starts the main screen with.
	 */
	public static Intent splash() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The host's player learns each song's length from here, as a real one would from the stream.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissions);
		Robolectric.buildActivity(Splash.class).setup();
		idle(Duration.ofSeconds(2));
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * The control with the given id in the list's row at position.
	 */
	public static View control(MainActivity main, int position, int id) {
		return main.mainList.getAdapter().getView(position, null, main.mainList).findViewById(id);
	}

	public static void tap(MainActivity main, int position, int id) {
		control(main, position, id).performClick();
		idle(Duration.ZERO);
	}

	public static void clickRow(MainActivity main, int position) {
		main.mainList.performItemClick(null, position, position);
		idle(Duration.ZERO);
	}

	public static void idle(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}

	/**
	 * The text of each row of the list, its TextViews joined.
	 */
	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(text(adapter.getView(i, null, list)).trim());
		}
		return rows;
	}

	static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		String text = "";
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text += text(((ViewGroup) view).getChildAt(i));
			}
		}
		return text;
	}
}
